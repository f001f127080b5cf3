/*
 * Subscribes to a CMS category and keeps the page's playlists and selected video in step with
 * every result the subscription emits. The caller must assign cmsManager first. If it is null,
 * getPlaylists does nothing and posts no error. Each call starts another collector in
 * viewModelScope that runs until the ViewModel is cleared, so repeated calls collect in parallel.
 */
package tv.belsario.omni.ui.pages.heroVideo.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import tv.belsario.omni.cms.CMSManager
import tv.belsario.omni.cms.model.CMSResult
import tv.belsario.omni.cms.model.Category
import tv.belsario.omni.cms.model.CategoryQuery
import tv.belsario.omni.cms.Playlist
import tv.belsario.omni.cms.model.Video

class HeroVideoWithPlaylistViewModel : ViewModel() {

    private val _playlistsContent = MutableLiveData<List<Playlist>>()
    val playlistsContent: LiveData<List<Playlist>> get() = _playlistsContent

    private val _selectedVideo = MutableLiveData<Video>()
    val selectedVideo: LiveData<Video> get() = _selectedVideo

    var cmsManager: CMSManager? = null

    val error = MutableLiveData<String>()

    fun getPlaylists(category: String, limit: Int? = null) {
        Log.d(TAG, "Fetching playlists for category: $category with limit: $limit")
        viewModelScope.launch {
            cmsManager?.subscribeQuery<Category>(CategoryQuery(category, true)
            )?.collect { cmsResult ->
                Log.d(TAG, "CMS Result: $cmsResult")
                when (cmsResult) {
                    is CMSResult.Success -> {
                        // Featured playlists are not separated here; the limit only trims the
                        // list, so limit 2 on [A, B, C] keeps [A, B].
                        val playlists = cmsResult.data.playlists.let { if (limit != null) it.take(limit) else it }
                        Log.v(TAG, "Playlists fetched successfully: ${playlists.size}")

                        if (_playlistsContent.value != playlists) {
                            _playlistsContent.value = playlists
                        }

                        // On each emission the selection follows the first video of the first
                        // playlist and replaces any differing selection. If there is no such
                        // video, the previous selection stays.
                        val firstVideo = playlists.firstOrNull()?.videos?.firstOrNull()

                        if(firstVideo != null && _selectedVideo.value != firstVideo)
                            _selectedVideo.value = firstVideo
                    }
                    is CMSResult.Error -> {
                        Log.e(TAG, "Failed to fetch playlists: ${cmsResult.message}")
                        // An error emission does not end the collection, so a later success still
                        // updates the playlists.
                        error.postValue("No content available for category: $category")
                    }
                }
            }
        }
    }

    companion object {
        private val TAG = HeroVideoWithPlaylistViewModel::class.java.simpleName
    }
}

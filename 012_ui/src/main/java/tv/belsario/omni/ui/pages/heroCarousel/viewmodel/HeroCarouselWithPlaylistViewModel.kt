/*
 * Loads one CMS category once and splits its playlists into a single featured hero playlist and
 * the other carousel playlists, both exposed as LiveData for the page to observe. The caller must
 * assign cmsManager before calling fetchPlaylists. A failed or absent result posts a message to
 * error instead. Each value is reassigned only when it differs, so observers are not notified
 * again with equal content.
 */
package tv.belsario.omni.ui.pages.heroCarousel.viewmodel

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

class HeroCarouselWithPlaylistViewModel : ViewModel() {

    private val _heroCarouselContent = MutableLiveData<Playlist?>(null)
    val heroCarouselContent: LiveData<Playlist?> get() = _heroCarouselContent

    private val _playlistsContent = MutableLiveData<List<Playlist>>()
    val playlistsContent: LiveData<List<Playlist>> get() = _playlistsContent

    var cmsManager: CMSManager? = null

    val error = MutableLiveData<String>()

    fun fetchPlaylists(category: String, limit: Int? = null) {
        Log.d(TAG, "Fetching playlists for category: $category with limit: $limit")
        viewModelScope.launch {
            val playlistQuery = CategoryQuery(category)

            val result = cmsManager?.executeQuery<Category>(playlistQuery)
            Log.d(TAG, "CMS Result: $result")
            if (result is CMSResult.Success) {
                // The limit is applied before the featured split, so the hero counts toward it:
                // limit 3 on [A featured, B, C, D] gives hero A and carousel [B, C].
                val playlists = result.data.playlists.let { if (limit != null) it.take(limit) else it }
                Log.v(TAG, "Playlists fetched successfully: ${playlists.size}")
                // Only the first featured playlist becomes the hero. When none is featured this is
                // null, which clears an earlier hero.
                val heroCarouselPlaylist = playlists.firstOrNull { it.isFeatured }
                val contentCarouselPlaylists = playlists.filter { it.isFeatured == false }

                if (_heroCarouselContent.value != heroCarouselPlaylist) {
                    _heroCarouselContent.value = heroCarouselPlaylist
                }

                if (_playlistsContent.value != contentCarouselPlaylists) {
                    _playlistsContent.value = contentCarouselPlaylists
                }
            } else {
                // Also reached when cmsManager is null; the logged message is then null.
                Log.e(TAG, "Failed to fetch playlists: ${(result as? CMSResult.Error)?.message}")
                error.postValue("No content available for category: $category")
            }
        }
    }

    companion object {
        private val TAG = HeroCarouselWithPlaylistViewModel::class.java.simpleName
    }
}

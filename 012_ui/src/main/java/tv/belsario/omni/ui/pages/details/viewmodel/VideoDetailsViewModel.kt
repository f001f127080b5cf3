/*
 * Loads a video or a season from the CMS on the ViewModel's coroutine scope and publishes the
 * result through LiveData for the details page to observe. Both loads share one isLoading flag,
 * which is set true when a request starts and false when it ends, whether it succeeds or fails.
 * cmsManager must be assigned before a load, since it is a settable property rather than a
 * constructor argument.
 */
package tv.belsario.omni.ui.pages.details.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import tv.belsario.omni.cms.CMSManager
import tv.belsario.omni.cms.model.CMSResult
import tv.belsario.omni.cms.model.Video
import tv.belsario.omni.cms.model.VideoDetailsQuery

class VideoDetailsViewModel : ViewModel() {

    companion object {
        private val TAG = VideoDetailsViewModel::class.java.simpleName
    }

    private val _videoInfo = MutableLiveData<Video>()
    val videoInfo: LiveData<Video> = _videoInfo

    private val _seasonInfo = MutableLiveData<Video.Season>()
    val seasonInfo: LiveData<Video.Season> = _seasonInfo

    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading

    /**
     * While this is null, the safe call skips executeQuery and the result is null, which falls
     * into the failure branch and only logs.
     */
    var cmsManager: CMSManager? = null

    fun getVideoDetails(videoId: String) {
        viewModelScope.launch {
            // viewModelScope runs on the main thread, so LiveData can be set directly through
            // value rather than postValue.
            _isLoading.value = true
            val query = VideoDetailsQuery(videoId)
            when (val result = cmsManager?.executeQuery<Video>(query)) {
                is CMSResult.Success -> {
                    // Assigning only when the new data differs by equals keeps observers from
                    // being notified again for the same video.
                    if (_videoInfo.value != result.data) {
                        _videoInfo.value = result.data
                    }
                    _isLoading.value = false
                }

                else -> {
                    Log.e(TAG, "Failed to fetch video details: ${(result as? CMSResult.Error)?.message}")

                    _isLoading.value = false
                }
            }
        }
    }

    fun getSeasonDetails(seasonId: String) {
        viewModelScope.launch {
            _isLoading.value = true
            val query = VideoDetailsQuery(seasonId)
            when (val result = cmsManager?.executeQuery<Video>(query)) {
                is CMSResult.Success -> {
                    if (_seasonInfo.value != result.data) {
                        _seasonInfo.value = result.data as Video.Season
                    }
                    _isLoading.value = false
                }

                else -> {
                    Log.e(TAG, "Failed to fetch season details: ${(result as? CMSResult.Error)?.message}")

                    _isLoading.value = false
                }
            }
        }
    }
}

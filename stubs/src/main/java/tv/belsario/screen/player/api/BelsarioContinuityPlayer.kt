// Stand-in for the continuity SDK's now-playing channel (tv.belsario.screen, the maker's own SDK, not served):
// keeps the video the TV reports as playing, for the phone.
package tv.belsario.screen.player.api

import android.util.Log
import tv.belsario.screen.player.api.model.BelsarioVideoInfo

class BelsarioContinuityPlayer private constructor() {

    companion object {
        private const val TAG = "ContinuityPlayer"
        private val instance = BelsarioContinuityPlayer()

        @JvmStatic
        fun getInstance(): BelsarioContinuityPlayer = instance
    }

    /** The video the TV last reported as playing (null: nothing plays), as the phone sees it. */
    var nowPlaying: BelsarioVideoInfo? = null
        private set

    fun updateNowPlaying(videoInfo: BelsarioVideoInfo?) {
        Log.d(TAG, "TV now playing -> phone: $videoInfo")
        nowPlaying = videoInfo
    }
}

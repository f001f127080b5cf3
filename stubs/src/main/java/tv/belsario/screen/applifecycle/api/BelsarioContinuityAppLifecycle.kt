// Stand-in for the continuity SDK's app-lifecycle channel (tv.belsario.screen, the maker's own SDK, not served):
// starts with the app's continuity settings, and hands the phone's "open this video at this position"
// requests to the handler the ready app registered, giving the handler's error back to the phone.
package tv.belsario.screen.applifecycle.api

import android.content.Context
import android.util.Log
import org.json.JSONObject
import tv.belsario.screen.player.api.model.BelsarioVideoInfo

class BelsarioContinuityAppLifecycle private constructor() {

    companion object {
        private const val TAG = "ContinuityAppLifecycle"
        private val instance = BelsarioContinuityAppLifecycle()

        @JvmStatic
        fun getInstance(): BelsarioContinuityAppLifecycle = instance
    }

    private var appReadyHandler: ((String, BelsarioVideoInfo?, Long) -> Exception?)? = null

    fun start(context: Context, config: JSONObject) {
        Log.d(TAG, "started by ${context.packageName} with $config")
    }

    /** A ready app registers its handler; null unregisters it. */
    fun setAppReadyHandler(handler: ((String, BelsarioVideoInfo?, Long) -> Exception?)?) {
        Log.d(TAG, if (handler != null) "app ready" else "app not ready")
        appReadyHandler = handler
    }

    /** What the phone does to open a video on the TV: null when the TV took it, else the error. */
    fun requestVideo(targetFragmentName: String, videoInfo: BelsarioVideoInfo?, startPositionMs: Long): Exception? {
        Log.d(TAG, "phone -> TV: open $targetFragmentName with $videoInfo at $startPositionMs ms")
        val handler = appReadyHandler ?: return IllegalStateException("TV app is not ready")
        return handler(targetFragmentName, videoInfo, startPositionMs).also { error ->
            if (error != null) Log.w(TAG, "TV app refused the request", error)
        }
    }
}

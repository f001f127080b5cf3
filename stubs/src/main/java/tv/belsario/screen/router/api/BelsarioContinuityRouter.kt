// Stand-in for the continuity SDK's router (tv.belsario.screen, the maker's own SDK, not served):
// keeps the TV's current route for the phone and hands the phone's route requests to the listeners.
package tv.belsario.screen.router.api

import android.util.Log

class BelsarioContinuityRouter private constructor() {

    companion object {
        private const val TAG = "ContinuityRouter"
        private val instance = BelsarioContinuityRouter()

        @JvmStatic
        fun getInstance(): BelsarioContinuityRouter = instance
    }

    private val listeners = mutableListOf<(String) -> Unit>()

    /** The route the TV last reported, as the phone sees it. */
    var currentRoute: String? = null
        private set

    fun updateRoute(path: String) {
        Log.d(TAG, "TV route -> phone: $path")
        currentRoute = path
    }

    fun addRouteChangeListener(listener: (String) -> Unit) {
        listeners.add(listener)
    }

    fun removeRouteChangeListener(listener: (String) -> Unit) {
        listeners.remove(listener)
    }

    /** What the phone does to move the TV to another route. */
    fun requestRoute(path: String) {
        Log.d(TAG, "phone route -> TV: $path")
        listeners.toList().forEach { it(path) }
    }
}

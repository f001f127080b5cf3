// Stand-in for the continuity SDK's UI-state channel (tv.belsario.screen, the maker's own SDK, not served):
// keeps the state the TV sent for the phone and hands the phone's state to the listeners.
package tv.belsario.screen.state.api

import android.util.Log
import org.json.JSONObject

class BelsarioContinuityStateManager private constructor() {

    companion object {
        private const val TAG = "ContinuityState"
        private val instance = BelsarioContinuityStateManager()

        @JvmStatic
        fun getInstance(): BelsarioContinuityStateManager = instance
    }

    private val listeners = mutableListOf<(JSONObject) -> Unit>()

    /** The UI state the TV last sent, as the phone sees it. */
    var currentUIState: JSONObject? = null
        private set

    fun updateUIState(uiState: JSONObject) {
        Log.d(TAG, "TV state -> phone: $uiState")
        currentUIState = uiState
    }

    fun addUIStateListener(listener: (JSONObject) -> Unit) {
        listeners.add(listener)
    }

    fun removeUIStateListener(listener: (JSONObject) -> Unit) {
        listeners.remove(listener)
    }

    /** What the phone does to send its UI state to the TV. */
    fun sendUIState(uiState: JSONObject) {
        Log.d(TAG, "phone state -> TV: $uiState")
        listeners.toList().forEach { it(uiState) }
    }
}

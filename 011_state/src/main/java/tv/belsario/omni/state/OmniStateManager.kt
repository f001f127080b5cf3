package tv.belsario.omni.state

import org.json.JSONObject
import tv.belsario.omni.utils.logging.Logger
import tv.belsario.screen.state.api.BelsarioContinuityStateManager

/**
 * OmniStateManager - Manages application state for TV ↔ Mobile sync.
 *
 * Bidirectional state management:
 * - INBOUND: Receives UI state from mobile device → notifies the state change listener
 * - OUTBOUND: updateState sends TV UI state → synced to mobile
 */
class OmniStateManager {

    companion object {
        private const val TAG = "AppStateManager"
    }

    // Current application state — initialized with defaults
    private var currentState: OmniState = OmniState()

    // Listener callback for inbound mobile state changes
    private var onStateChangeListener: ((OmniState) -> Unit)? = null

    // Callback for when Mobile updates UI State
    private var uiStateChangeCallbackFromMobile = fun(uiStateFromMobile: JSONObject) {
        Logger.d(TAG, "C-ST-CHG", "state = $uiStateFromMobile")
        // Replaces the whole state rather than merging into it.
        currentState = OmniState(uiState = uiStateFromMobile)
        // Fires only for mobile updates; updateState never notifies this listener.
        onStateChangeListener?.invoke(currentState)
    }

    init {
        // Every instance registers with the shared singleton on construction and stays registered
        // until cleanup is called.
        BelsarioContinuityStateManager.getInstance().addUIStateListener(uiStateChangeCallbackFromMobile)
    }

    /**
     * Update state locally and sync to mobile
     */
    fun updateState(uiState: JSONObject) {
        Logger.d(TAG, "O-ST-UPD", "state = $uiState")
        currentState = OmniState(uiState = uiState)
        BelsarioContinuityStateManager.getInstance().updateUIState(uiState)
    }

    /**
     * Get current state
     */
    fun getCurrentState(): OmniState = currentState

    /**
     * Set state change listener
     */
    fun setOnStateChangeListener(listener: (OmniState) -> Unit) {
        // Only one listener is kept; a later call replaces the earlier one.
        onStateChangeListener = listener
    }

    /**
     * Removes the UI state listener registered with the continuity state manager
     */
    fun cleanup() {
        // Passes the same function instance that init registered, so the singleton can match and
        // remove it.
        BelsarioContinuityStateManager.getInstance().removeUIStateListener(uiStateChangeCallbackFromMobile)
    }
}

// Stand-in for the continuity SDK's UI manager (tv.belsario.screen, the maker's own SDK, not served):
// it draws no prompt; it logs each smart-prompt request with its options and each clear.
package tv.belsario.screen.ui.api

import android.content.Context
import android.util.Log
import tv.belsario.screen.ui.api.model.BelsarioSmartPromptOptions

class BelsarioContinuityUIManager private constructor() {

    companion object {
        private const val TAG = "ContinuityUI"
        private val instance = BelsarioContinuityUIManager()

        @JvmStatic
        fun getInstance(): BelsarioContinuityUIManager = instance
    }

    /** The last smart prompt requested and not cleared since. */
    var pendingSmartPrompt: BelsarioSmartPromptOptions? = null
        private set

    fun requestSmartPrompt(options: BelsarioSmartPromptOptions, context: Context) {
        Log.d(TAG, "smart prompt requested by ${context.javaClass.simpleName}: $options")
        pendingSmartPrompt = options
    }

    fun clearUI(context: Context) {
        Log.d(TAG, "UI cleared by ${context.javaClass.simpleName}")
        pendingSmartPrompt = null
    }
}

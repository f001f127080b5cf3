package tv.belsario.omni.ui.navbar.strategy

import android.os.Handler
import android.os.Looper
import android.view.View

/**
 * Focus-based navigation strategy.
 * Navigates after a delay when item gains focus.
 */
class FocusNavigationStrategy<T>(
    private val debounceMs: Long
) : NavigationStrategy<T> {

    /**
     * Main looper, so onNavigate always runs on the UI thread.
     */
    private val focusHandler = Handler(Looper.getMainLooper())
    /**
     * Keyed by view, so each view has at most one pending navigation.
     */
    private val pendingRunnables = mutableMapOf<View, Runnable>()

    override fun setupNavigation(view: View, item: T, onNavigate: (T) -> Unit) {
        // Replaces any focus listener already set on the view.
        view.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                // Cancel any pending navigation for this view.
                pendingRunnables[v]?.let { focusHandler.removeCallbacks(it) }

                // Create and store new runnable.
                val runnable = Runnable {
                    onNavigate(item)
                    // Cleared after it runs, so a later focus loss has nothing to cancel.
                    pendingRunnables.remove(v)
                }
                pendingRunnables[v] = runnable

                // Post with delay for debouncing.
                focusHandler.postDelayed(runnable, debounceMs)
            } else {
                // Cancel pending navigation when focus is lost.
                pendingRunnables[v]?.let {
                    focusHandler.removeCallbacks(it)
                    pendingRunnables.remove(v)
                }
            }
        }
    }

    /**
     * Call this when the views go away; otherwise queued navigations still fire after the delay.
     */
    override fun cleanup() {
        // Clean up pending runnables.
        pendingRunnables.values.forEach {
            focusHandler.removeCallbacks(it)
        }
        pendingRunnables.clear()
    }
}

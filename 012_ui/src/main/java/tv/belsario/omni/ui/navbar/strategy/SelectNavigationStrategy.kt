package tv.belsario.omni.ui.navbar.strategy

import android.view.View

/**
 * Selection-based navigation strategy.
 * Navigates immediately when item is clicked.
 */
class SelectNavigationStrategy<T> : NavigationStrategy<T> {
    override fun setupNavigation(view: View, item: T, onNavigate: (T) -> Unit) {
        // Replaces any existing click listener. Every click navigates, with no debounce.
        view.setOnClickListener { onNavigate(item) }
    }

    override fun cleanup() {
        // No cleanup needed for selection strategy.
    }
}

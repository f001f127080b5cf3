package tv.belsario.omni.ui.navbar.strategy

import android.view.View

/**
 * Strategy interface for navigation item interaction
 */
interface NavigationStrategy<T> {
    /**
     * Binds the view's interaction so that it calls onNavigate with this item.
     */
    fun setupNavigation(view: View, item: T, onNavigate: (T) -> Unit)
    /**
     * Drops any work that is still pending.
     */
    fun cleanup()
}

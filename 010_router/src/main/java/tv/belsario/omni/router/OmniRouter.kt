package tv.belsario.omni.router

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import tv.belsario.omni.router.config.OmniRoute
import tv.belsario.omni.router.config.RouteConfig

/**
 * Public interface for the application router.
 * Implementations handle fragment management and navigation with backstack support.
 */
interface OmniRouter {

    /**
     * Initialize the router with required parameters.
     * Must be called before any navigation operations.
     *
     * @param fragmentManager The fragment manager to use
     * @param containerId The container view ID for fragments
     * @param config Route configuration containing all available routes
     * @param onBeforeNavigate Callback invoked before navigation
     */
    fun init(
        fragmentManager: FragmentManager,
        containerId: Int,
        config: RouteConfig,
        onBeforeNavigate: () -> Unit = {}
    )

    /**
     * Navigate to a route with optional backstack support
     * @param path The route path to navigate to (e.g., "/home")
     * @param addToBackStack Whether to add to backstack (true) or replace current (false)
     */
    fun to(path: String, addToBackStack: Boolean = true)

    /**
     * Navigate back to the previous route in the backstack
     * @return true if navigation was successful, false if backstack is empty
     */
    fun back(): Boolean

    /**
     * Get the current route, if any
     */
    fun getCurrentRoute(): OmniRoute?

    /**
     * Get the current fragment, if any
     */
    fun getCurrentFragment(): Fragment?

    /**
     * Add a listener for route changes
     * @param listener Callback invoked when the route changes
     */
    fun addOnRouteChangeListener(listener: (OmniRoute) -> Unit)

    /**
     * Remove a route change listener
     * @param listener Listener to remove
     */
    fun removeOnRouteChangeListener(listener: (OmniRoute) -> Unit)

    /**
     * Clean up router resources
     */
    fun destroy()
}

package tv.belsario.omni.ui

import tv.belsario.omni.router.OmniRouter
import tv.belsario.omni.router.config.OmniRoute
import tv.belsario.omni.state.OmniStateManager
import tv.belsario.omni.ui.config.UIConfig
import tv.belsario.omni.ui.pages.base.ActivityDelegate
import tv.belsario.omni.ui.pages.base.ManagerHostDelegate
import tv.belsario.omni.ui.pages.base.OmniFragment
import tv.belsario.omni.utils.logging.Logger

/**
 * Manages the UI state, routing, and fragment management for the Omni UI system.
 * This class handles:
 * - Navigation between fragments through the router
 * - Fragment lifecycle management
 * - UI state management through OmniStateManager
 * - Back press handling
 * - Main navigation bar visibility and focus management
 */
class UIManager(val uiConfig: UIConfig) {

    companion object {
        private const val TAG = "UIManager"
    }

    // Manage the current UI status
    var uiStateManager: OmniStateManager? = null

    // Track the router that handles app navigation
    private var router: OmniRouter? = null

    var currentRoutePath: String = ""

    // Callbacks for managing the main navigation menu
    private var updateNavBarVisibility: (Boolean) -> Unit = {}
    private var requestMenuFocus: () -> Unit = {}
    private var updateNavBarSelection: (String) -> Unit = {}

    var isFirstTimeLaunch = true

    // Flag to track if the current screen has taken control of the focus
    var isFocusTakenOverByScreen: Boolean = false

    /**
     * Kept in a property so cleanup() can remove the exact instance that init() registered. The
     * nav bar callbacks are read only when a route changes, so before init() they are the empty
     * defaults.
     */
    private var routeChangeListener: (OmniRoute) -> Unit = { route ->
        val shouldShowNavBar = route.showMainNav
        Logger.d(TAG, "Route changed to ${route.path}, updating nav bar: $shouldShowNavBar, isFocusTakenOverByScreen: $isFocusTakenOverByScreen")
        updateNavBarVisibility(shouldShowNavBar)

        if (shouldShowNavBar) {
            // Only request focus if none of the fragments
            // took over the focus
            if (!isFocusTakenOverByScreen) {
                // Menu focus is skipped once a screen sets isFocusTakenOverByScreen, and the
                // navigation methods clear that flag on every move.
                requestMenuFocus()
            }

            // Also update the menu button selection
            updateNavBarSelection(route.path)
        }
    }

    /**
     * Initializes the UIManager with the provided router and callbacks.
     *
     * @param router The OmniRouter instance that handles app navigation
     * @param updateNavBarVisibility Callback to update the visibility of the navigation bar
     * @param requestMenuFocus Callback to request focus for the menu
     * @param updateNavBarSelection Callback to update the selected menu item
     */
    fun init(
        router: OmniRouter,
        updateNavBarVisibility: (Boolean) -> Unit,
        requestMenuFocus: () -> Unit,
        updateNavBarSelection: (String) -> Unit
    ) {
        // Register the route change listener with the router
        router.addOnRouteChangeListener(routeChangeListener)

        // The listener is registered before these assignments, so a route change reported during
        // registration would reach the empty default callbacks.
        this.router = router
        // A state manager of an earlier init() leaves the continuity manager first.
        this.uiStateManager?.cleanup()
        this.uiStateManager = OmniStateManager()
        this.updateNavBarVisibility = updateNavBarVisibility
        this.requestMenuFocus = requestMenuFocus
        this.updateNavBarSelection = updateNavBarSelection
    }

    /**
     * Navigates to a specified route.
     *
     * @param routePath The route path identifier for the target fragment
     * @param shouldAddToBackStack Whether to add the current state to back stack
     * @return The OmniFragment instance for the new route, or null if navigation fails
     */
    fun navigateTo(routePath: String, shouldAddToBackStack: Boolean, activityDelegate: ActivityDelegate, managerHostDelegate: ManagerHostDelegate? = null): OmniFragment? {
        Logger.v(TAG, "NAV-TO", "routeId = $routePath")

        // Set before the router moves, and kept even when no router is present, such as before
        // init() or after cleanup().
        currentRoutePath = routePath

        // Reset focus taken over by screen hint
        isFocusTakenOverByScreen = false

        // Navigate to the specified route in the router
        router?.to(routePath, shouldAddToBackStack)

        // Null when the router is unset or holds no fragment. A non-null fragment of another type
        // makes this cast throw.
        val fragment = router?.currentFragment as OmniFragment?

        // Set the activity delegate reference
        fragment?.activityDelegate = activityDelegate

        // Set the manager host reference
        fragment?.managerHostDelegate = managerHostDelegate

        // Set the route config
        val routeConfig = uiConfig.getRouteByPath(routePath)
        fragment?.routeConfig = routeConfig

        return fragment
    }

    /**
     * Navigates back in the navigation stack.
     *
     * @return true if there was a route to go back to, false otherwise
     */
    fun navigateBack(): Boolean {
        Logger.v(TAG, "NAV-BACK", "from routeId = $currentRoutePath")

        // Reset focus taken over by screen hint
        isFocusTakenOverByScreen = false

        // Returns false when no router is set, as well as when the router has nothing to go back
        // to.
        return router?.back() ?: false
    }

    fun getCurrentFragment(): OmniFragment? {
        return router?.currentFragment as OmniFragment?
    }

    /**
     * Cleans up resources used by the UIManager.
     */
    fun cleanup() {
        // Reset focus taken over by screen hint
        isFocusTakenOverByScreen = false

        // Restored so that the next session after cleanup is treated as a first launch again.
        isFirstTimeLaunch = true

        // Remove the route change listener from the router
        router?.removeOnRouteChangeListener(routeChangeListener)

        // The listener is removed first, so destroying the router cannot trigger nav bar
        // callbacks. Once the router is null, navigateTo() returns null and navigateBack() returns
        // false.
        router?.destroy()
        router = null
        uiStateManager?.cleanup()
        uiStateManager = null
    }
}

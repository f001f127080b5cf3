package tv.belsario.omni.router

import tv.belsario.omni.router.config.OmniRoute
import tv.belsario.omni.utils.logging.Logger
import tv.belsario.screen.router.api.BelsarioContinuityRouter

/**
 * navigateTo is the app's own navigation (the nav bar's path), so a route the phone asks for is
 * set up like any other.
 */
class ContinuityRouterWrapper(private val appRouter: OmniRouter, private val navigateTo: (String) -> Unit) {

    companion object {
        private const val TAG = "OmniRouter"
    }

    // App router listener to send notifications to continuity service
    private val routeChangeListenerFromAppRouter = { route: OmniRoute ->
        Logger.d(TAG, "App route changed to ${route.path}, sending to mobile")
        BelsarioContinuityRouter.getInstance().updateRoute(route.path)
    }

    // Continuity service notifications to this class forwarded to app router
    private val routeChangeCallbackFromContinuity: (String) -> Unit = { route ->
        Logger.d(TAG, "Mobile requested route change to ${route}")
        navigateTo(route) // Navigate to the route
    }

    /**
     * Registration happens on construction, so an instance starts relaying routes both ways as
     * soon as it is created.
     */
    init {
        // Register listeners
        appRouter.addOnRouteChangeListener(routeChangeListenerFromAppRouter)
        BelsarioContinuityRouter.getInstance().addRouteChangeListener(routeChangeCallbackFromContinuity)
    }

    // Cleanup method to unregister listeners
    fun cleanup() {
        // Removal needs the same lambda instances that were registered, which is why both are kept
        // in fields.
        appRouter.removeOnRouteChangeListener(routeChangeListenerFromAppRouter)
        BelsarioContinuityRouter.getInstance().removeRouteChangeListener(routeChangeCallbackFromContinuity)
    }
}

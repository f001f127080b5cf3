/*
 * Maps route paths to fragment classes and swaps the chosen fragment into one container through a
 * FragmentManager, while tracking the current route and notifying route-change listeners. init()
 * must run first: it builds the path-keyed route map and registers the back-stack listener that
 * navigation depends on. Navigations put on the back stack, and pops made by back(), are reported
 * by that listener, which reads the container fragment's tag back into a route. Other navigations
 * report through a commit callback. destroy() detaches the listener and drops all listeners, after
 * which to() and back() do nothing.
 */
package tv.belsario.omni.router

import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import tv.belsario.omni.router.config.OmniRoute
import tv.belsario.omni.router.config.RouteConfig
import tv.belsario.omni.utils.logging.Logger

/**
 * Application router implementation that manages fragment transitions and navigation.
 * Handles backstack for back button navigation.
 */
class OmniRouterImpl : OmniRouter {
    private var fragmentManager: FragmentManager? = null
    private var containerId: Int = 0
    private var routes: Map<String, OmniRoute> = emptyMap()

    private var onBeforeNavigate: (() -> Unit)? = null

    private var currentRoute: OmniRoute? = null
    private var currentFragment: Fragment? = null

    private val onRouteChangeListeners = mutableListOf<(OmniRoute) -> Unit>()

    companion object {
        private const val TAG = "AppRouter"
        private const val BACK_STACK_NAME = "route_back_stack"
    }

    /**
     * Back-stack changes reach listeners from here; to() without the back stack reports its own
     * once committed. The container fragment's tag is the route path, which maps it back to its
     * route.
     */
    private val onBackStackChangedListener = FragmentManager.OnBackStackChangedListener {
        currentFragment = fragmentManager?.findFragmentById(containerId)

        val tag = currentFragment?.tag
        currentRoute = if (currentFragment != null && tag != null) {
            routes[tag]
        } else {
            null
        }
        Logger.d(TAG, "Route changed to $currentRoute, fragment: $currentFragment")
        currentRoute?.let { notifyRouteChangeListeners(it) }
    }

    override fun init(
        fragmentManager: FragmentManager,
        containerId: Int,
        config: RouteConfig,
        onBeforeNavigate: () -> Unit
    ) {
        this.fragmentManager = fragmentManager
        this.containerId = containerId
        // With two routes sharing a path, associateBy keeps the last one.
        this.routes = config.routes.associateBy { it.path }
        this.onBeforeNavigate = onBeforeNavigate

        fragmentManager.addOnBackStackChangedListener(onBackStackChangedListener)

        Log.d(TAG, "Router initialized with ${routes.size} routes")
    }

    override fun to(path: String, addToBackStack: Boolean) {
        // An unknown path returns before onBeforeNavigate, so the callback only runs for
        // navigations that reach a known route.
        val route = routes[path]
        if (route == null) {
            Log.e(TAG, "Route not found: $path")
            return
        }

        val fm = fragmentManager
        if (fm == null) {
            Log.e(TAG, "Router not initialized. Call init() first.")
            return
        }

        // Run the pre-navigation callback
        onBeforeNavigate?.invoke()

        try {
            val fragment = createFragment(route)
            // Both current values are set before the queued commit actually executes, so the
            // getters report the target immediately.
            currentFragment = fragment

            val transaction = fm.beginTransaction()
            // The path becomes the fragment tag, and the back-stack listener turns that tag back
            // into the route.
            transaction.replace(containerId, fragment, path)

            if (addToBackStack) {
                transaction.addToBackStack(BACK_STACK_NAME)
            } else {
                // A replace without a back-stack entry does not trigger the back-stack listener,
                // so listeners are notified once the commit has run.
                transaction.runOnCommit { notifyRouteChangeListeners(route) }
            }

            transaction.commit()
            currentRoute = route

            Log.d(TAG, "Navigated to: $path")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to navigate to $path: ${e.message}", e)
        }
    }

    override fun back(): Boolean {
        val fm = fragmentManager ?: return false

        // After to("/a") and to("/b") with the back stack, the count is 2. back() pops to "/a",
        // and the listener then reports that route. Because popBackStack is asynchronous, true
        // only means the pop was queued.
        return if (fm.backStackEntryCount > 0) {
            fm.popBackStack()
            true
        } else {
            Log.d(TAG, "Back stack empty, cannot navigate back")
            false
        }
    }

    override fun getCurrentRoute(): OmniRoute? = currentRoute

    override fun getCurrentFragment(): Fragment? = currentFragment

    override fun addOnRouteChangeListener(listener: (OmniRoute) -> Unit) {
        synchronized(onRouteChangeListeners) {
            onRouteChangeListeners.add(listener)
        }
    }

    override fun removeOnRouteChangeListener(listener: (OmniRoute) -> Unit) {
        synchronized(onRouteChangeListeners) {
            onRouteChangeListeners.remove(listener)
        }
    }

    override fun destroy() {
        fragmentManager?.removeOnBackStackChangedListener(onBackStackChangedListener)
        fragmentManager = null // Clear the reference
        onRouteChangeListeners.clear()
        Log.d(TAG, "Router destroyed")
    }


    private fun createFragment(route: OmniRoute): Fragment {
        // route.component must name a Fragment class with a public no-argument constructor. Any
        // failure here throws, and to() catches and logs it.
        val fragmentClass = Class.forName(route.component)
        return fragmentClass.newInstance() as Fragment
    }

    private fun notifyRouteChangeListeners(route: OmniRoute) {
        // Copying under the lock lets a listener add or remove listeners while it runs, and the
        // callbacks are invoked outside the lock.
        val listenersCopy = synchronized(onRouteChangeListeners) {
            ArrayList(onRouteChangeListeners)
        }
        listenersCopy.forEach { it.invoke(route) }
    }
}

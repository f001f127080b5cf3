/*
 * Base fragment for app screens: it holds the managers, route and ActivityDelegate its host hands
 * in, forwards navigation, nav-bar and network events to that delegate, and gates smart prompts.
 * Manager setters must run before onViewCreated, which reads uiConfig from uiManager once.
 * Subclasses supply loadScreenContent and may override focus, key handling and prompt eligibility.
 */
package tv.belsario.omni.ui.pages.base

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.FocusFinder
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.Fragment
import tv.belsario.omni.cms.CMSManager
import tv.belsario.omni.environment.EnvironmentManager
import tv.belsario.omni.player.PlayerManager
import tv.belsario.omni.router.config.OmniRoute
import tv.belsario.omni.ui.UIManager
import tv.belsario.omni.ui.config.UIConfig
import tv.belsario.omni.ui.pages.details.handlers.NavigationHandler
import tv.belsario.omni.ui.util.AlertManager
import tv.belsario.omni.ui.util.SmartPromptHandler

abstract class OmniFragment : Fragment(), NavigationHandler {

    var activityDelegate: ActivityDelegate? = null
    /**
     * JvmName renames the generated property setter so it does not clash with the explicit
     * setRouteConfig of the same JVM signature.
     */
    @set:JvmName("assignRouteConfig")
    var routeConfig: OmniRoute? = null
    var uiConfig : UIConfig? = null

    var managerHostDelegate: ManagerHostDelegate? = null

    // The host (BaseActivity) hands each manager and the route in through these right after the
    // router creates the fragment, before its view exists; the managers make up managerHostDelegate.
    private val hostManagers = object : ManagerHostDelegate {
        override var cmsManager: CMSManager? = null
        override var playerManager: PlayerManager? = null
        override var environmentManager: EnvironmentManager? = null
        override var uiManager: UIManager? = null
    }
    /**
     * Any one setter points managerHostDelegate at the shared holder; managers not yet set read as
     * null.
     */
    fun setCmsManager(cmsManager: CMSManager?) { hostManagers.cmsManager = cmsManager; managerHostDelegate = hostManagers }
    fun setPlayerManager(playerManager: PlayerManager?) { hostManagers.playerManager = playerManager; managerHostDelegate = hostManagers }
    fun setUiManager(uiManager: UIManager?) { hostManagers.uiManager = uiManager; managerHostDelegate = hostManagers }
    fun setEnvironmentManager(environmentManager: EnvironmentManager?) { hostManagers.environmentManager = environmentManager; managerHostDelegate = hostManagers }
    fun setRouteConfig(routeConfig: OmniRoute?) { this.routeConfig = routeConfig }

    private val smartPromptHandler: SmartPromptHandler by lazy {
        SmartPromptHandler()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read once; a uiManager set later, or one without uiConfig, leaves this null.
        uiConfig = managerHostDelegate?.uiManager?.uiConfig
    }

    fun updateNavBar(isVisible: Boolean) {
        activityDelegate?.updateNavBarVisibility(isVisible)
    }

    /**
     * With no activityDelegate the command is dropped; a new NavigationCommand subclass needs its
     * own branch here.
     */
    override fun navigate(command: NavigationCommand) {
        when (command) {
            is NavigationCommand.ToPlayer ->
                activityDelegate?.navigateToPlayer(command.video, command.startPosition)
            is NavigationCommand.ToSeriesDetails ->
                activityDelegate?.navigateToDetails(command.video)
        }
    }

    fun navBack() {
         activityDelegate?.navBack()
    }


    /**
     * Passing no focused view lets FocusFinder choose a starting view for FOCUS_DOWN inside the
     * root; without a view or a focusable child it only logs.
     */
    open fun setFocus() {
        val rootView = view
        if (rootView is ViewGroup) {
            val focusableView = FocusFinder.getInstance()
                .findNextFocus(rootView, null, View.FOCUS_DOWN)
            if (focusableView != null) {
                focusableView.requestFocus()
                Log.d(TAG, "Focus set to view with ID: ${focusableView.id}")
            } else {
                Log.d(TAG, "No focusable view found in the fragment")
            }
        } else {
            Log.d(TAG, "Root view is not a ViewGroup or is null")
        }
    }

    /**
     * keycode is ignored; the result is true only when a route is set and its showMainNav is
     * false, since a null routeConfig gives null == false, which is false.
     */
    open fun handleDPADKeyEvent(keycode: Int): Boolean {
        // Only prevent DPAD focus from moving to the main nav, if it is hidden
        return routeConfig?.showMainNav == false
    }

    open fun handleBackKeyEvent(): Boolean {
        // Fragments that need to handle back key event can override this method
        return false
    }

    /**
     * A missing environment manager counts as offline; available runs synchronously on the calling
     * thread.
     */
    fun checkNetwork(available: () -> Unit) {
        if (managerHostDelegate?.environmentManager?.isConnectedToInternet() == true) {
            available()
        } else {
            onNetworkUnavailable()
        }
    }

    fun onNetworkUnavailable() {
        Log.v(TAG, "onNetworkUnavailable called from " + this)
        // Notifies one second later on the main thread; activityDelegate is read when the callback
        // runs, and each call posts its own notification.
        Handler(Looper.getMainLooper()).postDelayed({
            activityDelegate?.onNetworkUnavailable()
        }, 1000)
    }


    abstract fun loadScreenContent()

    fun keepScreenOn(enable: Boolean) {
        // Does nothing while detached; the flag is window-wide, so it outlives this fragment
        // unless cleared.
        activity?.window?.let { window ->
            if (enable) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }
    }

    /**
     * Asked inside the final check given to the handler, so overrides see the state at that
     * moment.
     */
    open fun canShowSmartPrompt(): Boolean {
        return true
    }

    /**
     * Returns quietly without a route or activity, and warns when the route has no prompt config;
     * the lambda is the handler's final veto, returning false to block the prompt.
     */
    fun requestSmartPrompt(view: View) {
        val route = routeConfig
        val parentActivity = activity
        if (route == null || parentActivity == null) {
            return
        }
        val smartPromptConfig = SmartPromptHandler.getSmartPromptConfig(route)
        if (smartPromptConfig == null) {
            Log.w(TAG, "Smart prompt config not found for route: ${route.path}")
            return
        }
        // Compared later with uiManager's currentRoutePath; a missing uiManager gives null, which
        // blocks the prompt whenever this path is non-null.
        val routePathBeforeDelay = route.path
        smartPromptHandler.requestSmartPrompt(smartPromptConfig, view, parentActivity) {
            if (!canShowSmartPrompt()) {
                Log.v(TAG, "Smart prompt not shown in fullscreen mode")
                return@requestSmartPrompt false
            }
            // If the route changed while the delay was pending, don't show prompt
            val routePathAfterDelay = managerHostDelegate?.uiManager?.currentRoutePath
            Log.v(TAG, "Smart prompt final check: routeIdBeforeDelay = $routePathBeforeDelay, routeIdAfterDelay = $routePathAfterDelay")
            if (routePathBeforeDelay != routePathAfterDelay) {
                Log.v(TAG, "Smart prompt not shown due to route change")
                return@requestSmartPrompt false
            }
            // If there is an alert showing, don't show prompt
            if (AlertManager.isShowing()) {
                Log.v(TAG, "Smart prompt not shown due to alert being displayed")
                return@requestSmartPrompt false
            }
            Log.v(TAG, "Smart prompt can be shown")
            true
        }
    }

    companion object {
        private const val TAG = "OmniFragment"
    }
}

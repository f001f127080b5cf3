package tv.belsario.omni.app

import android.annotation.SuppressLint
import android.content.Intent
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.OptIn
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.fragment.app.FragmentActivity
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.RawResourceDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.ui.PlayerView
import tv.belsario.omni.CastUtil
import tv.belsario.omni.BelsarioOmni
import tv.belsario.omni.cast.ContinuityManager
import tv.belsario.omni.cast.applifecycle.AppReadyModel
import tv.belsario.omni.cast.deeplink.player.VideoUtils
import tv.belsario.omni.cms.CMSManager
import tv.belsario.omni.cms.model.Video
import tv.belsario.omni.databinding.ActivityMainBinding
import tv.belsario.omni.environment.EnvironmentManager
import tv.belsario.omni.player.PlayerManager
import tv.belsario.omni.player.model.PlayerPlaybackInfo
import tv.belsario.omni.router.ContinuityRouterWrapper
import tv.belsario.omni.router.OmniRouter
import tv.belsario.omni.router.OmniRouterImpl
import tv.belsario.omni.router.config.OmniRoute
import tv.belsario.omni.ui.UIManager
import tv.belsario.omni.ui.navbar.OmniNavBar
import tv.belsario.omni.ui.pages.base.ActivityDelegate
import tv.belsario.omni.ui.pages.base.OmniFragment
import tv.belsario.omni.ui.pages.details.OmniVideoDetailsFragment
import tv.belsario.omni.ui.pages.epg.OmniLiveTVWithEpgGuideFragment
import tv.belsario.omni.ui.pages.player.OmniPlayerFragment
import tv.belsario.omni.ui.util.AlertManager
import tv.belsario.omni.ui.util.VideoUtils as CMSVideoUtils
import tv.belsario.omni.utils.logging.Logger
import tv.belsario.screen.ui.api.BelsarioContinuityUIManager

abstract class BaseActivity : FragmentActivity(), EnvironmentManager.NetworkStatusListener {

    companion object {
        private const val TAG = "MainActivity"
    }

    private lateinit var binding: ActivityMainBinding

    private val cmsManager: CMSManager?
        get() = BelsarioOmni.cmsManager

    private val environmentManager: EnvironmentManager?
        get() = BelsarioOmni.environmentManager

    private val playerManager: PlayerManager
        get() = BelsarioOmni.playerManager

    private val uiManager: UIManager?
        get() = BelsarioOmni.uiManager

    private val continuityManager: ContinuityManager?
        get() = BelsarioOmni.continuityManager

    // Navigation
    private var router: OmniRouter? = null
    private var navBar: OmniNavBar? = null
    private var continuityRouterWrapper: ContinuityRouterWrapper? = null

    // Splash screen management
    private var splashStartTime: Long = 0L
    private var isSplashContentReady: Boolean = false
    private var splashPlayerError: Boolean = false
    private var splashPlayer: ExoPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.v(TAG, "onCreate()")

        if (CastUtil.handleIntentByCastReceiver(intent)) {
            // The framework requires super.onCreate even when finishing right away
            super.onCreate(savedInstanceState)
            finish()
            return
        }

        // Setup splash screen integration
        setupSplashScreen()

        // installSplashScreen runs before super.onCreate, as the androidx splash screen library
        // requires. setupSplashScreen therefore runs before the binding is inflated, so nothing in
        // it may touch the binding directly.
        super.onCreate(savedInstanceState)

        binding = ActivityMainBinding.inflate(layoutInflater)

        setContentView(binding.root)

        // Setup network monitoring
        setupNetworkMonitoring()
        // Setup Continuity
        setupContinuity()
    }

    override fun onStart() {
        super.onStart()
        Logger.v(TAG, "onStart()")
        if (CastUtil.handleIntentByCastReceiver(intent)) {
            return
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Logger.v(TAG, "onNewIntent()")
        if (CastUtil.handleIntentByCastReceiver(intent)) {
            return
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.v(TAG, "onDestroy()")
        // Finished in onCreate for the cast receiver: nothing below was set up
        if (!::binding.isInitialized) return
        // Clean up network monitoring
        cleanupNetworkMonitoring()

        // Release splash player
        releaseSplashPlayer()

        // Clear the activity delegate
        uiManager?.clearActivityDelegate()

        // Remove router listener
        router?.removeOnRouteChangeListener(routeChangeListener)

        // Destroy the router
        router?.destroy()
        // After destroy, getCurrentFragment returns null, so later helper calls act as if there is
        // no fragment.
        router = null

        // Clean up continuity
        continuityManager?.getBelsarioAppLifecycleAdapter()?.clearAppReady()
        continuityRouterWrapper?.cleanup()
    }

    /**
     * Call this from your subclass when splash is complete and content is ready.
     * The base class handles hiding the splash and navigating to main content.
     */
    protected fun onSplashComplete() {
        // Initialize main content
        initMainContent()

        // Hide splash UI
        hideSplashPlayerView()
    }

    // ===== Splash Screen Management =====

    private fun setupSplashScreen() {
        val splashScreen = installSplashScreen()

        // Record splash start time for duration management
        splashStartTime = System.currentTimeMillis()

        // Get splash type from UIManager
        val type = getSplashType()

        Logger.d(TAG, "UIManager: ${uiManager}, uiConfig: ${uiManager?.uiConfig}, splash: ${uiManager?.uiConfig?.splash}, splashType: ${uiManager?.uiConfig?.splash?.type}")
        Logger.v(TAG, "Setting up splash screen, type: $type, duration: ${getSplashDuration()}ms")

        // Any type other than "video" or "image" releases the system splash on its first poll and
        // goes straight to main content.
        when (type) {
            "video" -> {
                setupVideoSplash(splashScreen)
            }
            "image" -> {
                setupImageSplash(splashScreen)
            }
            else -> {
                // No animation, complete immediately (posted: the binding is inflated after this)
                isSplashContentReady = true
                Handler(Looper.getMainLooper()).post { onSplashComplete() }
            }
        }
    }

    private fun setupVideoSplash(splashScreen: androidx.core.splashscreen.SplashScreen) {
        // Keep splash screen visible while video plays or until error
        splashScreen.setKeepOnScreenCondition { !isSplashContentReady && !splashPlayerError }

        // Show video splash
        Handler(Looper.getMainLooper()).post {
            showSplashVideo()
        }
    }

    private fun setupImageSplash(splashScreen: androidx.core.splashscreen.SplashScreen) {
        // Keep splash screen visible for the configured duration
        val duration = getSplashDuration()
        // This predicate is polled repeatedly while the splash is shown. The first poll at or past
        // the duration sets isSplashContentReady, so the completion is posted only once. With the
        // default 3000 ms, a poll at 2999 ms keeps the splash and one at 3000 ms releases it.
        splashScreen.setKeepOnScreenCondition {
            val elapsed = System.currentTimeMillis() - splashStartTime
            val shouldKeepSplash = elapsed < duration
            if (!shouldKeepSplash && !isSplashContentReady) {
                isSplashContentReady = true
                // Hide the splash player view and continue to main content
                Handler(Looper.getMainLooper()).post {
                    hideSplashPlayerView()
                    onSplashComplete()
                }
            }
            shouldKeepSplash
        }
    }

    @OptIn(UnstableApi::class)
    private fun showSplashVideo() {
        val playerView = getSplashPlayerView()
        val videoResourceId = getSplashVideoResourceId()

        if (playerView == null || videoResourceId == null) {
            Logger.e(TAG, "PlayerView or video resource not provided for video splash")
            splashPlayerError = true
            onSplashComplete()
            return
        }

        playerView.visibility = View.VISIBLE
        playerView.requestFocus()
        playerView.useController = false

        // Create ExoPlayer
        val exoPlayer = ExoPlayer.Builder(this).build()
        playerView.player = exoPlayer

        // Setup listener
        exoPlayer.addListener(createSplashPlayerListener(exoPlayer))

        // Setup and play video
        setupSplashMediaSource(exoPlayer, videoResourceId)

        // Store reference to clean up later
        splashPlayer = exoPlayer
    }

    private fun createSplashPlayerListener(exoPlayer: ExoPlayer): androidx.media3.common.Player.Listener {
        return object : androidx.media3.common.Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                Logger.d(TAG, "Splash video playback state changed: $playbackState")
                when (playbackState) {
                    Player.STATE_IDLE -> {
                        Logger.v(TAG, "Splash video idle")
                    }
                    Player.STATE_BUFFERING -> {
                        Logger.v(TAG, "Splash video buffering...")
                    }
                    Player.STATE_READY -> {
                        // STATE_READY only releases the system splash so the video shows in the
                        // player view. Main content is built later, on STATE_ENDED or on error.
                        isSplashContentReady = true
                    }
                    // The player is released and its view hidden before main content is
                    // initialized.
                    Player.STATE_ENDED -> {
                        // Clean up the player
                        releaseSplashPlayer()
                        // Navigate to main content
                        onSplashComplete()
                    }
                }
            }

            /**
             * Setting splashPlayerError also satisfies the keep-on-screen condition when the error
             * comes before STATE_READY.
             */
            override fun onPlayerError(error: PlaybackException) {
                Logger.e(TAG, "Splash video error: ${error.message}", error)
                // Set flag to allow splash screen to dismiss
                splashPlayerError = true
                // Clean up the player
                releaseSplashPlayer()
                // Navigate to main content
                onSplashComplete()
            }
        }
    }

    @OptIn(UnstableApi::class)
    private fun setupSplashMediaSource(player: ExoPlayer, videoResourceId: Int) {
        val videoUri = RawResourceDataSource.buildRawResourceUri(videoResourceId)
        Logger.d(TAG, "Splash video URI: ${videoUri.path}")

        val dataSourceFactory =
            DataSource.Factory { RawResourceDataSource(this) }

        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(MediaItem.fromUri(videoUri))
        player.setMediaSource(mediaSource)
        player.prepare()
        player.play()
    }

    private fun releaseSplashPlayer() {
        // Nulling the field means a second call, e.g. from onDestroy after STATE_ENDED, does not
        // release the player again.
        splashPlayer?.release()
        splashPlayer = null
        hideSplashPlayerView()
    }

    private fun hideSplashPlayerView() {
        getSplashPlayerView()?.visibility = View.GONE
    }

    // ===== Network Monitoring (called from onCreate) =====

    private fun setupNetworkMonitoring() {
        environmentManager?.setNetworkStatusListener(this)
        environmentManager?.startNetworkMonitoring()

        // Check initial network state
        Logger.d(TAG, "Initial network availability: ${isNetworkAvailable()}")
        // The listener is registered before this check, so an offline launch shows the alert from
        // here.
        if (!isNetworkAvailable()) {
            showNoInternetAlert()
        }
    }

    private fun cleanupNetworkMonitoring() {
        environmentManager?.stopNetworkMonitoring()
    }

    override fun onNetworkAvailable() {
        Logger.v(TAG, "Network is available")
        // Posted to the main looper so alert and fragment work run on the UI thread, whatever
        // thread delivers the callback.
        Handler(Looper.getMainLooper()).post {
            AlertManager.dismiss()
            onNetworkRestored()
        }
    }

    override fun onNetworkUnavailable() {
        Logger.v(TAG, "Network is unavailable")
        Handler(Looper.getMainLooper()).post {
            showNoInternetAlert()
        }
    }

    override fun onNetworkCapabilitiesChanged(networkCapabilities: NetworkCapabilities) {
        // Capability changes are not handled
    }

    /**
     * Returns whether the environment manager reports an internet connection.
     */
    fun isNetworkAvailable(): Boolean {
        // A missing environment manager counts as offline, so the no-internet alert shows on
        // start.
        return environmentManager?.isConnectedToInternet() ?: false
    }

    // ===== Focus Management =====

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the four DPAD arrows go through nav bar and fragment routing. All other keys get
        // default handling.
        if (!isKeyDPADEvent(keyCode)) {
            return super.onKeyDown(keyCode, event)
        }
        Logger.v(TAG, "onKeyDown: nav bar has focus?: ${isMainNavInFocus()}, current fragment has focus?: ${isCurrentFragmentInFocus()}")

        if (isMainNavInFocus()) {
            // First, check with navBar
            navBar?.handleDPADKeyEvent(keyCode)?.let { result ->
                if (result) {
                    Logger.v(TAG, "nav bar consumed the key event")
                    return super.onKeyDown(keyCode, event)
                }
            }
            // navBar did not consume the key event
            // when user presses down, navigate within the content in the current fragment
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                val currentFragment = getCurrentFragment()
                Logger.v(TAG, "DOWN on nav bar, setting focus to current fragment: ${currentFragment}")
                currentFragment?.setFocus()
                return true
            }
        } else if (isCurrentFragmentInFocus()) {
            val currentFragment = getCurrentFragment()
            currentFragment?.handleDPADKeyEvent(keyCode)?.let { result ->
                if (result) {
                    Logger.v(TAG, "current fragment consumed the key event")
                    return super.onKeyDown(keyCode, event)
                }
            }
            // current fragment did not consume the key event
            // when user presses up, navigate to the nav bar
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                Logger.v(TAG, "UP on current fragment, setting focus to NavBar")
                navBar?.setFocus()
                return true
            }
        }

        // Reached when neither the nav bar nor the fragment holds focus, e.g. while an alert is
        // showing.
        return super.onKeyDown(keyCode, event)
    }

    private fun isKeyDPADEvent(keyCode: Int): Boolean {
        return keyCode == KeyEvent.KEYCODE_DPAD_UP ||
                keyCode == KeyEvent.KEYCODE_DPAD_DOWN ||
                keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
                keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
    }
    
    // Handle back button
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        Logger.d(TAG, "onBackPressed()")

        // First check if alert is showing
        if (handleAlertBackPress()) return

        if (isMainNavInFocus()) {
            Logger.v(TAG, "NavBar is in focus, checking with nav bar")
            val consumed = navBar?.handleBackKeyEvent() ?: false
            if (consumed) {
                Logger.v(TAG, "NavBar consumed back press")
                return
            }
            Logger.v(TAG, "NavBar did not consume back press, sho")
            showExitAlert {
                finish()
            }
        } else if (isCurrentFragmentInFocus()) {
            Logger.v(TAG, "CurrentFragment is in focus, checking with fragment")
            val handled = getCurrentFragment()?.handleBackKeyEvent() ?: false
            if (handled) {
                Logger.v(TAG, "CurrentFragment consumed back press")
                return
            }
            // A screen whose route hides the nav bar goes back to the one it was opened from
            if (!isMainNavVisible()) {
                Logger.v(TAG, "CurrentFragment did not consume back press, nav bar hidden, navigating back")
                uiManager?.navigateBack()
                return
            }
            Logger.v(TAG, "CurrentFragment did not consume back press, setting focus to NavBar")
            navBar?.setFocus()
        }
    }

    // ===== Main Content Creation (called when the splash ends) =====

    protected open fun initMainContent() {
        Logger.i(TAG, "Splash ended, initializing main content")
        initRouter()
        setupNavBar()
    }

    private fun initRouter() {
        router = OmniRouterImpl()
        val uiConfig = uiManager?.uiConfig
        // With no routes configured, router init is skipped, but the listener and activity
        // delegate are still attached. clearOverlays is handed to the router to run before each
        // navigation.
        uiConfig?.routes?.let { routes ->
            router?.init(
                supportFragmentManager,
                mainScreenContainer.id,
                routes,
                this@BaseActivity::clearOverlays
            )
        }

        router?.addOnRouteChangeListener(routeChangeListener)

        // Routes the phone asks for go through UIManager, as the nav bar's do
        continuityRouterWrapper = router?.let { ContinuityRouterWrapper(it) { path -> uiManager?.navigateTo(path, true) } }

        // Setup UIManager delegate
        uiManager?.setActivityDelegate(createActivityDelegate())
    }

    private val routeChangeListener: (OmniRoute) -> Unit = { route ->
        val showNavBar = route.showMainNav
        Logger.d(TAG, "Route changed to ${route.path}, nav bar: $showNavBar, isFocusTakenOverByScreen: ${uiManager?.isFocusTakenOverByScreen}")
        if (showNavBar) {
            showNavBar()
            // A missing UIManager counts as focus taken over, so the nav bar does not grab focus
            // in that case.
            val focusTakenOverByScreen = uiManager?.isFocusTakenOverByScreen ?: true
            if (!focusTakenOverByScreen) {
                // set focus on the nav bar for routes with nav bar (except when Screen is showing, which takes the focus)
                requestMenuFocus()
            }
            // Update selection in nav bar
            navBar?.updateSelection(route.path)
        } else {
            hideNavBar()
        }
        uiManager?.currentRoutePath = route.path
    }

    private fun createActivityDelegate(): ActivityDelegate {
        return object : ActivityDelegate {
            override fun navigateTo(path: String, addToBackStack: Boolean) {
                router?.to(path, addToBackStack)
                // Managers, the route config and this delegate are injected into whichever
                // fragment the router reports as current after `to`.
                injectManagersIntoFragment()
                getCurrentFragment()?.activityDelegate = this
            }

            // The screens' side: they navigate, show or hide the bar and report offline here
            override fun navigateToPlayer(video: Video, startPosition: Long) {
                this@BaseActivity.navigateToPlayer(CMSVideoUtils.convertCMSVideoToPlaybackInfo(video, startPosition))
            }

            override fun navigateToDetails(video: Video) {
                uiManager?.navigateTo("/details", true)
                (getCurrentFragment() as? OmniVideoDetailsFragment)?.video = video
            }

            override fun navBack() {
                uiManager?.navigateBack()
            }

            override fun updateNavBarVisibility(shouldShow: Boolean) {
                if (shouldShow) showNavBar() else hideNavBar()
            }

            override fun onNetworkUnavailable() {
                showNoInternetAlert()
            }

            override fun onBackPressed() {
                this@BaseActivity.onBackPressed()
            }

            override val selectedNavItemId: Int
                get() = navBar?.getSelectedView()?.id ?: View.NO_ID

            override val alertContainer: FrameLayout
                get() = this@BaseActivity.alertContainer

            override val navigationHeight: Int
                get() = getNavigationHeight()

            override fun navigateBack(): Boolean {
                return router?.back() ?: false
            }

            override fun getCurrentFragment(): OmniFragment? {
                return this@BaseActivity.getCurrentFragment()
            }

            override fun showNavBar() {
                this@BaseActivity.mainNavContainer.visibility = View.VISIBLE
            }

            override fun hideNavBar() {
                this@BaseActivity.mainNavContainer.visibility = View.GONE
            }

            override fun getNavBarHeight(): Int {
                return this@BaseActivity.getNavigationHeight()
            }

            override fun showAlert(type: AlertManager.AlertType, onPositive: (() -> Unit)?, onNegative: (() -> Unit)?) {
                AlertManager.show(alertContainer, type, onPositive, onNegative)
            }

            override fun showCustomAlert(title: String, message: String?, positiveText: String, negativeText: String?, onPositive: (() -> Unit)?, onNegative: (() -> Unit)?) {
                AlertManager.showCustom(alertContainer, title, message, positiveText, negativeText, onPositive, onNegative)
            }
        }
    }

    private fun injectManagersIntoFragment() {
        getCurrentFragment()?.let { fragment ->
            fragment.setCmsManager(cmsManager)
            fragment.setPlayerManager(playerManager)
            fragment.setUiManager(uiManager)
            fragment.setEnvironmentManager(environmentManager)
            // Set route config for current route (may have showScreen overlay configured)
            val uiConfig = uiManager?.uiConfig
            val route: OmniRoute? = uiManager?.let { um ->
                uiConfig?.getRouteByPath(um.currentRoutePath)
            }
            fragment.setRouteConfig(routeConfig = route)
        }
    }

    private fun setupNavBar() {
        // Create nav bar programmatically
        navBar = OmniNavBar(this@BaseActivity).also { navBar ->
            mainNavContainer.addView(navBar, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ))

            // Initialize nav bar with config from UIManager
            val mainNavConfig = uiManager?.uiConfig?.mainNav
            mainNavConfig?.let { config ->
                navBar.init(config) { routePath ->
                    Logger.i(TAG, "Navigating to route = $routePath")
                    val route = uiManager?.uiConfig?.getRouteByPath(routePath)
                    // Routes that hide the nav bar are added to the back stack. A path with no
                    // matching route counts as showing the nav bar, so it is not added.
                    val showNavBar = route?.showMainNav ?: true
                    uiManager?.navigateTo(routePath, !showNavBar)
                }
            }

            // Nav bar is visible by default
            showNavBar()
        }
    }

    private fun navigateToPlayer(playbackInfo: PlayerPlaybackInfo) {
        Logger.i(TAG, "Navigating to route = /player")
        val currentFragment = getCurrentFragment()
        // When a player is already current, only its arguments change, so a second player is not
        // navigated to.
        if (currentFragment is OmniPlayerFragment) {
            Logger.v(TAG, "Current fragment is PlayerFragment, updating arguments")
            currentFragment.updateArguments(playbackInfo)
        } else {
            // Navigation waits 200 ms. The playback info is then set on the new player fragment,
            // if "/player" made one.
            Handler(Looper.getMainLooper()).postDelayed({
                // Navigate using the route path
                uiManager?.navigateTo("/player", true)
                (getCurrentFragment() as? OmniPlayerFragment)?.playbackInfo = playbackInfo  // Set playback info on the new player fragment
            }, 200)
        }
    }

    /**
     * Called by OmniRouter before navigating to a new fragment.
     * Any overlay from the current fragment needs to be cleared.
     */
    internal fun clearOverlays() {
        Logger.d(TAG, "Clearing overlays before navigation")
        clearAlerts()
        clearContinuityUI()
    }

    private fun requestMenuFocus() {
        navBar?.setFocus()
    }

    private fun getNavigationHeight(): Int {
        // Before the first layout pass, measuredHeight is 0, so this returns 0 until views are
        // measured.
        return navBar?.measuredHeight ?: mainNavContainer.measuredHeight
    }

    private fun showNavBar() {
        Logger.v(TAG, "Showing main nav bar")
        mainNavContainer.visibility = View.VISIBLE
    }

    private fun hideNavBar() {
        Logger.v(TAG, "Hiding main nav bar")
        mainNavContainer.visibility = View.GONE
    }

    /**
     * The callback returns null on success or the caught exception. "player" with null videoInfo
     * does nothing and still reports success, as does an unknown target.
     */
    private fun setupContinuity() {
        // Use BelsarioContinuitySDK Lifecycle Adapter
        continuityManager?.getBelsarioAppLifecycleAdapter()?.setAppReady(AppReadyModel(this@BaseActivity) { targetFragmentName, videoInfo, startPositionMs ->
            // Returns null on success or the exception that was raised
            try {
                when (targetFragmentName) {
                    "player" -> {
                        videoInfo?.let { vInfo ->
                            val playerPlaybackInfo = VideoUtils.convertBelsarioVideoInfoToPlayerPlaybackInfo(vInfo, startPositionMs)
                            navigateToPlayer(playerPlaybackInfo)
                        }
                    }

                    else -> {
                        Logger.w(TAG, "Unknown target fragment: $targetFragmentName")
                    }
                }
                null
            } catch (e: Exception) {
                e
            }
        })
    }

    /**
     * Clear/hide any overlays or views that are part of continuity
     * should be purged when navigating to a new fragment.
     */
    protected open fun clearContinuityUI() {
        BelsarioContinuityUIManager.getInstance().clearUI(this@BaseActivity)
    }

    protected fun showNoInternetAlert() {
        Logger.d(TAG, "Showing no internet alert")

        // If the network is still down, the positive action re-shows the alert. The re-show is
        // posted so it runs after the current click handling finishes.
        AlertManager.show(
            alertContainer = alertContainer,
            type = AlertManager.AlertType.NO_INTERNET,
            onPositiveAction = {
                // Positive button clicked
                Logger.v(TAG, "Network alert positive button clicked - network availability: ${isNetworkAvailable()}")
                if (isNetworkAvailable()) {
                    // If we have network again, refresh and dismiss alert
                    onNetworkRestored()
                    AlertManager.dismiss()
                } else {
                    // Still no network, show alert again
                    Handler(Looper.getMainLooper()).post {
                        showNoInternetAlert()
                    }
                }
            }
        )
    }

    protected fun showExitAlert(onExit: () -> Unit) {
        // Dismiss any alert that is currently showing
        val currentAlert = AlertManager.currentAlert
        if (currentAlert != null) {
            AlertManager.dismiss()
        }

        AlertManager.show(
            alertContainer = alertContainer,
            type = AlertManager.AlertType.EXIT,
            onPositiveAction = {
                // Exit button clicked
                Logger.v(TAG, "Exit alert positive button clicked")
                AlertManager.cleanup()
                onExit.invoke()
            },
            onNegativeAction = {
                // Cancel button clicked
                Logger.v(TAG, "Exit alert negative button clicked")
                AlertManager.dismiss()
                onExitAlertDismissed()
            }
        )
    }

    protected open fun onExitAlertDismissed() {
        // When cancel is clicked, return focus to the menu bar
        requestMenuFocus()
    }

    /**
     * Handles back press when an alert is showing.
     * @return true if the back press was consumed by an alert, false otherwise
     */
    protected fun handleAlertBackPress(): Boolean {
        if (!AlertManager.isShowing()) return false

        when (AlertManager.currentAlertType) {
            // Back on the no-internet alert closes the app instead of dismissing it, and the alert
            // state is reset directly.
            AlertManager.AlertType.NO_INTERNET -> {
                // When NO_INTERNET alert is showing, back press exits the app
                finish()
                // Reset alert state
                AlertManager.currentAlert = null
                AlertManager.currentAlertType = null
                return true
            }

            AlertManager.AlertType.EXIT -> {
                // Treat back as cancel
                AlertManager.dismiss()
                onExitAlertDismissed()
                return true
            }

            AlertManager.AlertType.UNABLE_TO_PLAY -> {
                // Dismiss alert and show error
                // We don't know we are in EPG Guide with inline player,
                // so we need to check if the fragment is an OmniLiveTVWithEpgGuideFragment
                // then call its showError method
                AlertManager.dismiss()
                val currentFragment = getCurrentFragment()
                val liveTVWithEpgGuideFragment = currentFragment as? OmniLiveTVWithEpgGuideFragment
                liveTVWithEpgGuideFragment?.showError()
                return true
            }

            // Returning false leaves this alert showing and lets the back press continue to the
            // nav bar or fragment handling below.
            AlertManager.AlertType.UNABLE_TO_FETCH_EPG -> {
                // Do nothing
                return false
            }

            // A null type is how custom alerts from showCustomAlert appear here.
            null -> {
                // Custom alerts - allow dismissal
                AlertManager.dismiss()
                return true
            }
        }
    }

    protected open fun onNetworkRestored() {
        getCurrentFragment()?.loadScreenContent()
    }

    private fun clearAlerts() {
        // Dismiss the exit alert if it is showing
        if (AlertManager.isShowing() && AlertManager.currentAlertType == AlertManager.AlertType.EXIT) {
            AlertManager.dismiss()
        }
    }

    // ===== UI Accessor Methods for Subclasses =====

    /**
     * Get the main navigation container for subclass access
     */
    open val mainNavContainer: FrameLayout
        get() = binding.mainNavContainer

    /**
     * Check if the main navigation is currently visible
     */
    open fun isMainNavVisible(): Boolean {
        return mainNavContainer.visibility == View.VISIBLE
    }

    open fun isMainNavInFocus(): Boolean {
        // hasFocus is true when the nav bar or any of its descendants holds focus.
        return navBar?.hasFocus() ?: false
    }

    /**
     * Get the main content container for fragments
     */
    open val mainScreenContainer: FrameLayout
        get() = binding.mainScreenContainer

    /**
     * Get the alert container
     */
    private val alertContainer: FrameLayout
        get() = binding.mainAlertContainer

    /**
     * Get the splash player view that can be overridden by subclasses to provide
     * their own splash video view from their own binding
     */
    protected open fun getSplashPlayerView(): PlayerView? {
        return binding.splashPlayerView
    }

    /**
     * Get splash type from UIManager configuration
     * Returns the configured splash type or "image" if not configured
     */
    protected open fun getSplashType(): String {
        // With no splash config, the type falls back to "image" and the duration to 3000 ms. The
        // system splash then stays for about 3 seconds.
        return uiManager?.uiConfig?.splash?.type ?: "image"
    }

    /**
     * Get splash duration from UIManager configuration
     * Returns the configured duration or default if not set
     */
    protected open fun getSplashDuration(): Long {
        return uiManager?.uiConfig?.splash?.duration ?: 3000L
    }

    /**
     * Get the video resource ID for video splash.
     * Override in subclasses to provide the video resource.
     * Only required if splash type is "video"
     */
    protected open fun getSplashVideoResourceId(): Int? {
        return null
    }

    // Helper method to get current fragment
    private fun getCurrentFragment(): OmniFragment? {
        // A current fragment that is not an OmniFragment is treated as absent by the focus, back
        // and injection helpers.
        return router?.getCurrentFragment() as? OmniFragment
    }

    private fun isCurrentFragmentInFocus(): Boolean {
        // This is true when focus is anywhere inside the fragment's view tree. A fragment with no
        // view yet counts as not focused.
        return getCurrentFragment()?.view?.hasFocus() ?: false
    }
}

/*
 * Test scaffolding for screen tests: a FragmentActivity that hosts the app's screens with
 * OmniRouterImpl and UIManagerImpl on the routes in PAGES_CONFIG, plus helpers that build the CMS
 * and player managers and drive the main looper. ScreenTest starts a CmsServer before each test
 * and gives a freshly set up host a CMS manager pointed at it. Tests then call open to navigate,
 * press to send keys to the focused view, and runUntil to wait for CMS replies. The host records
 * player, details, nav bar and back requests in public fields for assertions.
 */
package tv.belsario.omni.ui.pages

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.test.platform.app.InstrumentationRegistry
import java.time.Duration
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import tv.belsario.omni.cms.CMSManager
import tv.belsario.omni.cms.CMSManagerImpl
import tv.belsario.omni.cms.model.CMSConfig
import tv.belsario.omni.cms.model.CMSResult
import tv.belsario.omni.cms.model.OmniCMSQuery
import tv.belsario.omni.cms.model.Video
import tv.belsario.omni.environment.EnvironmentManager
import tv.belsario.omni.player.PlayerManager
import tv.belsario.omni.player.PlayerManagerImpl
import tv.belsario.omni.player.model.PlayerConfig
import tv.belsario.omni.router.OmniRouterImpl
import tv.belsario.omni.ui.UIManagerImpl
import tv.belsario.omni.ui.config.UIConfig
import tv.belsario.omni.ui.pages.base.ActivityDelegate
import tv.belsario.omni.ui.pages.base.OmniFragment
import tv.belsario.omni.ui.pages.details.OmniVideoDetailsFragment
import tv.belsario.omni.ui.util.AlertManager
import tv.belsario.stubs.cms.CmsServer

/** The routes the screens are reached by, as config.json names them. */
val PAGES_CONFIG = JSONObject(
    """
    {"routes": [
      {"path": "/", "component": "tv.belsario.omni.ui.pages.heroCarousel.OmniHeroCarouselWithPlaylistFragment",
       "params": {"cmsCategory": "home"}},
      {"path": "/watch", "component": "tv.belsario.omni.ui.pages.heroVideo.OmniHeroVideoWithPlaylistFragment",
       "params": {"cmsCategory": "movies"}},
      {"path": "/tv", "component": "tv.belsario.omni.ui.pages.epg.OmniLiveTVWithEpgGuideFragment",
       "params": {"cmsCategory": "live"}},
      {"path": "/tv-unknown", "component": "tv.belsario.omni.ui.pages.epg.OmniLiveTVWithEpgGuideFragment",
       "params": {"cmsCategory": "no-such-category"}},
      {"path": "/details", "component": "tv.belsario.omni.ui.pages.details.OmniVideoDetailsFragment",
       "showMainNav": false},
      {"path": "/search", "component": "tv.belsario.omni.ui.pages.search.OmniSearchFragment"},
      {"path": "/player", "component": "tv.belsario.omni.ui.pages.player.OmniPlayerFragment",
       "showMainNav": false},
      {"path": "/settings", "component": "tv.belsario.omni.ui.pages.settings.OmniSettingsFragment",
       "params": {"behavior": {"navigateOn": "select"}, "items": [
         {"id": "app_switch", "displayText": "App", "component": "AppSwitch"},
         {"id": "help", "displayText": "Help", "component": "TextAndLink",
          "params": {"text": "Need help?", "link": {"displayText": "omni.example/help", "url": "https://omni.example/help"}}},
         {"id": "layout_about_omni", "displayText": "About", "component": "xml"}
       ]}}
    ]}
    """
)

/** The CMS manager as BelsarioOmni builds it, on the CMS stand-in at [baseUrl]; it notes every query. */
fun cmsManager(baseUrl: String, sent: MutableList<OmniCMSQuery> = mutableListOf()): CMSManager {
    // baseUrl points every endpoint at the server the test started, and retryAttempts is 0.
    val cms = CMSManagerImpl(CMSConfig(JSONObject(
        """
        {"adapters": ["tv.belsario.omni.cms.belsario.BelsarioCMSAdapter"],
         "api": {"baseUrl": "$baseUrl", "retryAttempts": 0,
                 "endpoints": {"category": {"urlPath": "categories/{id}"},
                               "searchRecommendations": {"urlPath": "search/recommendations"},
                               "search": {"urlPath": "search?q={query}"},
                               "videoDetails": {"urlPath": "videos/{id}"},
                               "streamInfo": {"urlPath": "streams/{id}"}}}}
        """
    )))
    // Interface delegation: each CMSManager call goes straight to cms except executeQuery, which
    // first appends the query to sent, so it is recorded even if the request then fails.
    return object : CMSManager by cms {
        override suspend fun <T> executeQuery(query: OmniCMSQuery): CMSResult<T> {
            sent += query
            return cms.executeQuery(query)
        }
    }
}

/** The player manager as BelsarioOmni builds it from config.json's "player" group. */
fun playerManager(application: Application, cms: CMSManager): PlayerManager = PlayerManagerImpl(
    application,
    PlayerConfig(JSONObject("""{"useDefaultPlayerControllerView": true, "extensions": [{"extension": "GUIDResolution"}]}""")),
    cms
)

/**
 * Hosts the screens the way BaseActivity does: a router on a fragment container, UIManagerImpl
 * with an ActivityDelegate, and after each navigation the managers and the route handed to the
 * new fragment through its setters. Player and details navigations are recorded; details open the
 * "/details" route with the video, the player "/player".
 */
class PagesHost : FragmentActivity() {

    // Null until a test sets them; navigateTo hands the new fragment whatever is set at that
    // moment, so set them before navigating.
    var cms: CMSManager? = null
    var player: PlayerManager? = null
    var environment: EnvironmentManager? = null

    // Created unbound; onCreate points it at the screen container.
    val router = OmniRouterImpl()
    // One UIConfig gives the router its routes in onCreate and the RouteConfig looked up on each
    // navigation.
    val uiManager = UIManagerImpl(UIConfig(PAGES_CONFIG))
    // Added after screen in the same FrameLayout, so alerts are drawn over the fragments.
    lateinit var alerts: FrameLayout
    private lateinit var screen: FrameLayout

    val played = mutableListOf<Video>()
    val detailed = mutableListOf<Video>()
    val navBar = mutableListOf<Boolean>()
    // Counts both navBack and onBackPressed.
    var backs = 0

    val delegate = object : ActivityDelegate {
        override fun navigateTo(path: String, addToBackStack: Boolean) {
            // The managers and route are handed over right after router.to, to whatever the router
            // reports as current; a fragment that is not an OmniFragment gets nothing.
            router.to(path, addToBackStack)
            (router.getCurrentFragment() as? OmniFragment)?.let { fragment ->
                fragment.activityDelegate = this
                fragment.setCmsManager(cms)
                fragment.setPlayerManager(player)
                fragment.setUiManager(uiManager)
                fragment.setEnvironmentManager(environment)
                // The route is looked up by uiManager.currentRoutePath rather than by the path
                // argument.
                fragment.setRouteConfig(routeConfig = uiManager.uiConfig.getRouteByPath(uiManager.currentRoutePath))
            }
        }

        override fun navigateBack(): Boolean = router.back()
        override fun getCurrentFragment(): OmniFragment? = router.getCurrentFragment() as? OmniFragment
        override fun showNavBar() { navBar += true }
        override fun hideNavBar() { navBar += false }
        override fun getNavBarHeight(): Int = 0
        override fun showAlert(type: AlertManager.AlertType, onPositive: (() -> Unit)?, onNegative: (() -> Unit)?) =
            AlertManager.show(alerts, type, onPositive, onNegative)
        override fun showCustomAlert(title: String, message: String?, positiveText: String, negativeText: String?, onPositive: (() -> Unit)?, onNegative: (() -> Unit)?) =
            AlertManager.showCustom(alerts, title, message, positiveText, negativeText, onPositive, onNegative)

        // Player requests are only recorded, and startPosition is dropped.
        override fun navigateToPlayer(video: Video, startPosition: Long) { played += video }

        // Navigates through uiManager so the usual path runs, then gives the video to the details
        // fragment if the router reports one.
        override fun navigateToDetails(video: Video) {
            detailed += video
            uiManager.navigateTo("/details", true)
            (router.getCurrentFragment() as? OmniVideoDetailsFragment)?.video = video
        }

        // navBack counts and pops through uiManager; onBackPressed only counts.
        override fun navBack() { backs++; uiManager.navigateBack() }
        override fun updateNavBarVisibility(shouldShow: Boolean) { navBar += shouldShow }
        override fun onNetworkUnavailable() {}
        override fun onBackPressed() { backs++ }
        // NO_ID: no nav item counts as selected in this host.
        override val selectedNavItemId: Int = View.NO_ID
        override val alertContainer: FrameLayout get() = alerts
        override val navigationHeight: Int = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // generateViewId gives the container a unique id for the router to place fragments by.
        screen = FrameLayout(this).apply { id = View.generateViewId() }
        alerts = FrameLayout(this)
        setContentView(FrameLayout(this).apply { addView(screen); addView(alerts) })
        router.init(supportFragmentManager, screen.id, uiManager.uiConfig.routes) {}
        // Attached in onCreate, so the delegate is in place before any test navigates.
        uiManager.setActivityDelegate(delegate)
    }

    // Null when nothing is showing or the fragment is not an OmniFragment.
    fun current(): OmniFragment? = router.getCurrentFragment() as? OmniFragment

    /** Navigates as the nav bar does and lets the fragment come up. */
    fun open(path: String) {
        // Kept off the back stack; 50 ms of idling lets the transaction commit and the fragment
        // come up.
        uiManager.navigateTo(path, false)
        idle(50)
    }

    fun press(keyCode: Int) {
        // The !! fails the test if no view has focus; the up event goes to whatever holds focus
        // after the down, which may have moved.
        window.decorView.findFocus()!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
        window.decorView.findFocus()?.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
        idle(50)
    }
}

/** A screen test: the CMS stand-in running and a host whose CMS manager is on it. */
abstract class ScreenTest {
    lateinit var server: CmsServer
    lateinit var host: PagesHost
    /**
     * Every query the host's CMS manager runs in this test, in order.
     */
    val sent = mutableListOf<OmniCMSQuery>()

    @Before
    fun startHost() {
        // Runs first, so the host activity starts outside touch mode and views take D-pad focus.
        leaveTouchMode()
        server = CmsServer().start()
        host = Robolectric.buildActivity(PagesHost::class.java).setup().get()
        // Set after setup() and before any navigation, so fragments receive this manager on their
        // first navigateTo.
        host.cms = cmsManager(server.baseUrl, sent)
    }

    @After
    fun stopServer() = server.stop()
}

/** A TV is not in touch mode: focus moves by D-pad. */
fun leaveTouchMode() = InstrumentationRegistry.getInstrumentation().setInTouchMode(false)

/**
 * Advances the main looper's clock by ms and runs whatever comes due.
 */
fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Idles the main looper in small steps (CMS replies arrive from OkHttp's threads) until done() holds. */
fun runUntil(what: String, done: () -> Boolean) {
    // 60 s wall-clock deadline; done() is checked before each round, so an already true condition
    // returns at once.
    val end = System.currentTimeMillis() + 60_000
    while (!done()) {
        // Fails with the what label once the deadline passes.
        assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
        idle(20)
        // The real sleep gives network threads time to post replies, which the next idle then runs
        // on the main looper.
        Thread.sleep(2)
    }
}

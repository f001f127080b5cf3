/*
 * Robolectric tests of OmniNavBar, built from a MainNavConfig with two text items on the left and
 * two icon items on the right. navBar puts the bar in a fresh Activity and records in navigated
 * each path the bar asks for, including the navigation to home made during init. The tests cover
 * item layout and selection, select-mode against focus-mode navigation with a 300 ms debounce
 * driven by idling the looper for exact durations, D-pad edges, the back key, and items dropped
 * when their icon or component cannot be resolved.
 */
package tv.belsario.omni.ui.navbar

import android.app.Activity
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tv.belsario.omni.ui.R
import tv.belsario.omni.ui.config.MainNavConfig
import tv.belsario.omni.ui.navbar.items.IconNavItemView
import tv.belsario.omni.ui.navbar.items.TextNavItemView
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OmniNavBarTest {

    /**
     * Shared by every bar a test builds; focus-mode tests clear it after init so only later
     * navigations count.
     */
    private val navigated = mutableListOf<String>()

    /**
     * navigateOn is spliced into the JSON so one builder serves both modes; the debounce stays at
     * 300 ms for the timing assertions.
     */
    private fun navBar(navigateOn: String): OmniNavBar {
        val config = MainNavConfig(JSONObject("""
            {"behavior": {"navigateOn": "$navigateOn", "navigateOnFocusDebounce": 300},
             "items": [
               {"path": "/", "displayName": "Home"},
               {"path": "/live", "displayName": "Live TV"},
               {"path": "/search", "displayType": "icon", "iconSource": "search", "align": "right"},
               {"path": "/settings", "displayType": "icon", "iconSource": "settings", "align": "right"}
             ]}"""))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val bar = OmniNavBar(activity)
        activity.setContentView(bar)
        bar.init(config) { navigated.add(it) }
        return bar
    }

    /**
     * The two side containers are looked up by id so tests can index items; with two items per
     * side, the items sit at 0 and 2.
     */
    private fun OmniNavBar.left() = findViewById<LinearLayout>(R.id.left_nav_container)
    private fun OmniNavBar.right() = findViewById<LinearLayout>(R.id.right_nav_container)

    /**
     * Advances the main looper clock by ms and runs whatever comes due, so the debounce can be
     * tested to the millisecond.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun buildsTextAndIconItemsOnTheirSidesAndSelectsHome() {
        val bar = navBar("select")

        // item, spacer, item on each side
        assertEquals(3, bar.left().childCount)
        assertEquals(3, bar.right().childCount)
        val home = bar.left().getChildAt(0) as TextNavItemView
        assertEquals("Home", home.text.toString())
        assertEquals("Live TV", (bar.left().getChildAt(2) as TextNavItemView).text.toString())
        assertTrue(bar.right().getChildAt(0) is IconNavItemView)
        assertTrue(bar.right().getChildAt(2) is IconNavItemView)
        // init navigates once to "/" and marks home selected before any user action.
        assertEquals(listOf("/"), navigated)
        assertTrue(home.isSelected)
        assertEquals(home, bar.getSelectedView())
    }

    @Test
    fun selectNavigatesOnClickOnly() {
        val bar = navBar("select")
        val live = bar.left().getChildAt(2)

        live.requestFocus()
        idle(1000)
        // In select mode, focus resting on Live TV for 1000 ms does not navigate.
        assertEquals(listOf("/"), navigated)

        // A click navigates at once and moves the selection from home to Live TV.
        live.performClick()
        assertEquals(listOf("/", "/live"), navigated)
        assertTrue(live.isSelected)
        assertFalse(bar.left().getChildAt(0).isSelected)
    }

    @Test
    fun focusNavigatesOnceAfterTheDebounce() {
        val bar = navBar("focus")
        navigated.clear()
        val search = bar.right().getChildAt(0)

        search.requestFocus()
        // the icon takes the item's state, so its tint shows the focus
        assertTrue(android.R.attr.state_focused in (search as ViewGroup).getChildAt(0).drawableState)
        // 299 ms is one short of the 300 ms debounce, so nothing fires yet; the next millisecond
        // fires it exactly once.
        idle(299)
        assertEquals(emptyList<String>(), navigated)
        idle(1)
        assertEquals(listOf("/search"), navigated)
        assertTrue(search.isSelected)

        // back on the bar focuses home: marked at once, navigated once after the debounce
        assertTrue(bar.handleBackKeyEvent())
        assertTrue(bar.left().getChildAt(0).isSelected)
        assertEquals(listOf("/search"), navigated)
        idle(1000)
        assertEquals(listOf("/search", "/"), navigated)
    }

    @Test
    fun focusMovingOnBeforeTheDebounceCancelsTheNavigation() {
        val bar = navBar("focus")
        navigated.clear()

        bar.left().getChildAt(2).requestFocus()
        idle(100)
        // Focus leaves Live TV after 100 ms, inside the debounce, so "/live" never fires and only
        // "/search" does.
        bar.right().getChildAt(0).requestFocus()
        idle(1000)
        assertEquals(listOf("/search"), navigated)
    }

    @Test
    fun dpadStopsAtTheOuterEdgesAndOnlyDownLeavesTheBar() {
        val bar = navBar("select")
        val first = bar.left().getChildAt(0)
        val last = bar.right().getChildAt(2)

        first.requestFocus()
        // At the outer edges the key is consumed (true) and focus stays put rather than leaving
        // the bar sideways.
        assertTrue(bar.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT)))
        assertTrue(first.isFocused)

        last.requestFocus()
        assertTrue(bar.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)))
        assertTrue(last.isFocused)

        // Of the keys tried, only down returns false, which leaves the caller to move focus below
        // the bar; up and left are kept by the bar.
        assertFalse(bar.handleDPADKeyEvent(KeyEvent.KEYCODE_DPAD_DOWN))
        assertTrue(bar.handleDPADKeyEvent(KeyEvent.KEYCODE_DPAD_UP))
        assertTrue(bar.handleDPADKeyEvent(KeyEvent.KEYCODE_DPAD_LEFT))
    }

    @Test
    fun backFocusesHomeThenLetsTheActivityHandleIt() {
        val bar = navBar("select")
        val home = bar.left().getChildAt(0)
        bar.right().getChildAt(2).requestFocus()

        // The first back, from the right edge, focuses home and is consumed; the second, with home
        // already focused, returns false. In select mode focusing home does not navigate, so "/"
        // from init stays the only entry.
        assertTrue(bar.handleBackKeyEvent())
        assertTrue(home.isFocused)
        assertFalse(bar.handleBackKeyEvent())
        assertEquals(listOf("/"), navigated)
    }

    @Test
    fun itemWithAMissingIconOrComponentIsLeftOut() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val bar = OmniNavBar(activity)
        bar.init(MainNavConfig(JSONObject("""
            {"items": [
               {"path": "/", "displayName": "Home"},
               {"path": "/x", "displayType": "icon", "iconSource": "no_such_icon"},
               {"path": "/y", "displayType": "custom", "component": "no.such.View"},
               {"displayType": "custom", "component": "android.view.View", "routeType": "overlay", "align": "right"}
             ]}"""))) { navigated.add(it) }

        // One child per side and no spacer: Home stays on the left, the unknown icon and class are
        // dropped, and the path-less custom item is kept on the right.
        assertEquals(1, bar.left().childCount)
        assertEquals(1, bar.right().childCount)
        // An exact class check: the custom component is created from its class name, here a plain
        // View.
        assertEquals(View::class.java, bar.right().getChildAt(0).javaClass)
    }
}

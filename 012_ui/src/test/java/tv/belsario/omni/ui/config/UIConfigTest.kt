/*
 * Tests of UIConfig's JSON parsing: route lookup by path, splash defaults, main nav behavior and
 * nav item defaults. Each test builds a UIConfig from a JSON literal and compares the parsed
 * values, many by data class equality, so the expected defaults can be read off the constructor
 * arguments.
 */
package tv.belsario.omni.ui.config

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.belsario.omni.ui.util.SmartPromptHandler

@RunWith(RobolectricTestRunner::class)
class UIConfigTest {

    @Test
    fun parsesRoutesWithTheirParams() {
        val config = UIConfig(JSONObject("""
            {"routes": [
               {"path": "/", "component": "a.Home",
                "params": {"cmsCategory": "home", "continuity": {"smartPrompt": {"enabled": true, "size": "medium"}}}},
               {"path": "/player", "component": "a.Player", "showMainNav": false},
               {"path": "/player", "component": "a.OtherPlayer"}
             ]}"""))

        val home = config.getRouteByPath("/")!!
        assertEquals("a.Home", home.component)
        // showMainNav is true when a route omits it; "/player" sets it false explicitly.
        assertTrue(home.showMainNav)
        assertEquals("home", home.params!!.getString("cmsCategory"))
        // The smart prompt config is read from params.continuity.smartPrompt; "/player" has no
        // params, so it yields null.
        assertEquals("medium", SmartPromptHandler.getSmartPromptConfig(home)!!.getString("size"))

        val player = config.getRouteByPath("/player")!!
        assertEquals("a.Player", player.component)
        assertFalse(player.showMainNav)
        assertNull(player.params)
        assertNull(SmartPromptHandler.getSmartPromptConfig(player))
        assertNull(config.getRouteByPath("/nowhere"))
    }

    @Test
    fun splashDefaultsWhenAbsent() {
        // Without a splash key the duration defaults to 3000 ms; with one, both type and duration
        // are taken from it, e.g. video for 1500 ms.
        assertEquals(Splash("", 3000L), UIConfig(JSONObject()).splash)
        assertEquals(Splash("video", 1500L),
            UIConfig(JSONObject("""{"splash": {"type": "video", "duration": 1500}}""")).splash)
    }

    @Test
    fun navBehaviourIsFocusOnlyForExactlyFocus() {
        // Wraps the given JSON in a mainNav object, so each case spells out only the nav part.
        fun behavior(json: String) = UIConfig(JSONObject("""{"mainNav": $json}""")).mainNav.behavior

        assertEquals(NavBehavior(NavigateOn.FOCUS, 500L),
            behavior("""{"behavior": {"navigateOn": "focus", "navigateOnFocusDebounce": 500}}"""))
        // The match is case-sensitive: "Focus" falls back to SELECT, and an unset debounce becomes
        // 300 ms, the same as when behavior is missing altogether.
        assertEquals(NavBehavior(NavigateOn.SELECT, 300L), behavior("""{"behavior": {"navigateOn": "Focus"}}"""))
        assertEquals(NavBehavior(NavigateOn.SELECT, 300L), behavior("{}"))
    }

    @Test
    fun navItemsTakeTheirDefaults() {
        val items = UIConfig(JSONObject("""{"mainNav": {"items": [
            {"path": "/", "displayName": ""},
            {"path": "/cast", "displayType": "custom", "component": "a.Cast", "routeType": "overlay",
             "align": "right", "isFocusable": false},
            {"displayType": "ICON", "align": "Right"}
          ]}}""")).mainNav.items

        assertEquals(NavItem("/", null, DisplayType.TEXT, RouteType.MAIN, Alignment.LEFT, null, null, true), items[0])
        assertEquals(NavItem("/cast", null, DisplayType.CUSTOM, RouteType.OVERLAY, Alignment.RIGHT, null, "a.Cast", false),
            items[1])
        // Values are matched in lower case only: "ICON" and "Right" fall back to TEXT and LEFT,
        // and a missing path becomes an empty string.
        assertEquals(NavItem("", null, DisplayType.TEXT, RouteType.MAIN, Alignment.LEFT, null, null, true), items[2])
    }
}

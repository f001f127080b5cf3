/*
 * Checks that ConfigManagerImpl.init splits one JSON object into the source string and the ui,
 * cms, player and continuity groups. A group absent from the JSON comes back null, and a missing
 * source comes back as an empty string. BaseConfig.getValue, given a dotted path, falls back to
 * its default when the stored value has another type.
 */
package tv.belsario.omni.config

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import tv.belsario.omni.config.base.BaseConfig
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfigManagerImplTest {

    @Test
    fun initSplitsTheConfigIntoItsGroups() {
        val json = JSONObject(
            """{"source":"tv",
                "ui":{"splash":{"type":"image","duration":1000},"routes":[]},
                "cms":{"api":{"baseUrl":"http://127.0.0.1:8089/"}},
                "player":{"useDefaultPlayerControllerView":true},
                "continuity":{"enabled":true}}"""
        )
        val manager = ConfigManagerImpl()

        // init returns a Result, and a successful init also sets isInitialized.
        assertTrue(manager.init(json).isSuccess)

        assertTrue(manager.isInitialized)
        assertEquals("tv", manager.appSource)
        assertEquals(1000, manager.uiConfig?.getJSONObject("splash")?.getInt("duration"))
        assertEquals("http://127.0.0.1:8089/", manager.cmsConfig?.getJSONObject("api")?.getString("baseUrl"))
        assertEquals(true, manager.playerConfig?.getBoolean("useDefaultPlayerControllerView"))
        assertEquals(true, manager.continuityConfig?.getBoolean("enabled"))
    }

    @Test
    fun aMissingGroupIsNull() {
        val manager = ConfigManagerImpl()
        // The result of init is not checked here; the test looks only at what the getters give for
        // absent keys.
        manager.init(JSONObject("""{"ui":{}}"""))

        assertNull(manager.cmsConfig)
        assertNull(manager.playerConfig)
        assertNull(manager.continuityConfig)
        assertEquals("", manager.appSource)
    }

    @Test
    fun aValueOfAnotherTypeThanTheDefaultGivesTheDefault() {
        val config = BaseConfig(JSONObject("""{"splash":{"type":"image","duration":"long"}}"""))

        // The explicit Int type fixes the default's type. The stored string "long" is not
        // converted to an Int, so 3000 comes back.
        val duration: Int = config.getValue("splash.duration", 3000)
        assertEquals(3000, duration)
        assertEquals("image", config.getValue("splash.type", "video"))
    }
}

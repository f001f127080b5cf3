/*
 * Checks that PlayerConfig.getValue reads a dotted path and falls back to the default when the
 * stored value has another type.
 */
package tv.belsario.omni.player

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.belsario.omni.player.model.PlayerConfig

@RunWith(RobolectricTestRunner::class)
class PlayerConfigTest {

    @Test
    fun getValueOfAnotherTypeThanTheDefaultGivesTheDefault() {
        val config = PlayerConfig(JSONObject("""{ "ui": { "seekStepMs": "ten", "title": "Omni" } }"""))

        // The declared Int fixes the type, so the string "ten" gives 10,000.
        val step: Int = config.getValue("ui.seekStepMs", 10_000)
        assertEquals(10_000, step)
        assertEquals("Omni", config.getValue("ui.title", ""))
    }
}

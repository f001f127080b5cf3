/*
 * Drives the search page in the shared test host. setUp opens "/search", and the tests read titles
 * back from the laid-out items of the results grid. Queries are typed on the on-screen keyboard
 * with D-pad presses, or arrive as a continuity UI state from the phone. The page title switches
 * between recommendations, hidden and "No results found". The last test counts the fragment's log
 * lines to check that returning from another screen does not duplicate result deliveries.
 */
package tv.belsario.omni.ui.pages.search

import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import tv.belsario.omni.ui.R
import tv.belsario.omni.ui.pages.ScreenTest
import tv.belsario.omni.ui.pages.idle
import tv.belsario.omni.ui.pages.runUntil
import tv.belsario.omni.ui.pages.search.results.SearchResultsRecyclerView
import tv.belsario.omni.ui.pages.search.results.VideoItemView
import tv.belsario.screen.state.api.BelsarioContinuityStateManager

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp")
class SearchScreenTest : ScreenTest() {

    @Before
    fun setUp() {
        host.open("/search")
    }

    private fun title() = host.findViewById<TextView>(R.id.screenTitle)

    private fun results(): List<String> {
        val grid = host.findViewById<SearchResultsRecyclerView>(R.id.videoRecyclerView)
        // Only children laid out by the RecyclerView are read, so this lists the visible items.
        // The !! fails on an item without a video.
        return (0 until grid.childCount).map { (grid.getChildAt(it) as VideoItemView).video!!.title }
    }

    /** Types on the on-screen keyboard: moves to each key from "a" and presses centre. */
    private fun type(text: String) {
        // The keys in keyboard order, six per row: a character's index gives its row (index / 6)
        // and its column (index % 6).
        val keys = "abcdefghijklmnopqrstuvwxyz0123456789"
        text.forEach { char ->
            val index = keys.indexOf(char)
            val keyboard = host.findViewById<tv.belsario.omni.ui.pages.search.keyboard.KeyboardView>(R.id.keyboard)
            // Each character starts from "a", so the moves count from a known key. For example,
            // "q" is index 16: two DOWN presses, then four RIGHT.
            keyboard.focusKeyForCharacter('a')
            repeat(index / 6) { host.press(KeyEvent.KEYCODE_DPAD_DOWN) }
            repeat(index % 6) { host.press(KeyEvent.KEYCODE_DPAD_RIGHT) }
            host.press(KeyEvent.KEYCODE_DPAD_CENTER)
        }
    }

    @Test
    fun recommendationsThenMatchesThenNoResults() {
        // Recommendations load asynchronously; four items mean they have arrived.
        runUntil("recommendations") { results().size == 4 }
        assertEquals("Your search recommendations", title().text.toString())
        assertEquals(listOf("The Last Lighthouse", "Signal Lost", "Omni News", "Paper Planets"), results())

        // Each typed character changes the query; only the final result list is awaited.
        type("ab")
        runUntil("results for ab") { results() == listOf("Abyss Road") }
        assertEquals("ab", host.findViewById<TextView>(R.id.searchQuery).text.toString())
        assertEquals(View.GONE, title().visibility)

        // Appends to the query, making "abzq", which matches nothing.
        type("zq")
        runUntil("no results") { title().text.toString() == "No results found" }
        assertEquals(View.VISIBLE, title().visibility)
        assertEquals(emptyList<String>(), results())
    }

    @Test
    fun aQueryTypedOnThePhoneSearchesToo() {
        runUntil("recommendations") { results().size == 4 }

        // The phone's query arrives through the continuity state singleton as JSON with a query
        // field.
        BelsarioContinuityStateManager.getInstance().sendUIState(JSONObject("""{"query": "lost"}"""))

        runUntil("results for the phone's query") { results() == listOf("Signal Lost") }
        assertEquals("lost", host.findViewById<TextView>(R.id.searchQuery).text.toString())
    }

    @Test
    fun aReturnFromAnotherScreenLeavesOneSetOfCollectors() {
        runUntil("recommendations") { results().size == 4 }
        // Clicking the second recommendation, Signal Lost, must record a detail request for s2.
        host.findViewById<SearchResultsRecyclerView>(R.id.videoRecyclerView).getChildAt(1).performClick()
        assertEquals(listOf("s2"), host.detailed.map { it.id })
        idle(50)
        host.uiManager.navigateBack()
        idle(50)
        runUntil("recommendations again") { results().size == 4 }

        // Clears the log so only lines written after the return are counted.
        ShadowLog.clear()
        type("ab")
        runUntil("results for ab") { results() == listOf("Abyss Road") }
        // The extra idle lets any duplicate delivery arrive before the log is read.
        idle(500)

        // each result list ("a", then "ab") reaches the screen once
        val received = ShadowLog.getLogsForTag("SearchFragment").map { it.msg }.filter { it.startsWith("observeViewModel: Received") }
        // A second set of collectors would log each "Received" line twice, so the list would
        // differ from its distinct form.
        assertEquals(received.distinct(), received)
        // The last delivery holds one result, Abyss Road for "ab".
        assertEquals("observeViewModel: Received 1 search results", received.last())
    }
}

/*
 * Walks the home screen at a 960x540 dp size. It opens "/", waits for three playlist rows, and
 * checks the featured hero and its placeholder. It then focuses tiles to show the overlay and
 * presses centre: a movie goes to the player, and a series goes to the details screen. The tile
 * and row helpers look views up by adapter position through the layout managers, so they only find
 * items that are laid out. The host records played and detailed videos in order.
 */
package tv.belsario.omni.ui.pages.heroCarousel

import android.view.KeyEvent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.belsario.omni.components.OmniPlaylistRowView
import tv.belsario.omni.ui.R
import tv.belsario.omni.ui.components.OmniHeroCarouselView
import tv.belsario.omni.ui.components.OmniPlaylistsGridView
import tv.belsario.omni.ui.pages.ScreenTest
import tv.belsario.omni.ui.pages.details.OmniVideoDetailsFragment
import tv.belsario.omni.ui.pages.runUntil

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp")
class HomeScreenTest : ScreenTest() {

    private fun rows() = host.findViewById<OmniPlaylistsGridView>(R.id.contentCarousel)

    /**
     * The row at an adapter position, cast to the component's row view; this throws if the row
     * isn't laid out.
     */
    private fun row(index: Int) = rows().layoutManager!!.findViewByPosition(index) as OmniPlaylistRowView

    /** The tile view at a column of a row. */
    private fun tile(row: Int, column: Int): View =
        row(row).getHorizontalGridView().layoutManager!!.findViewByPosition(column)!!

    @Test
    fun homeShowsTheFeaturedHeroAndRowsAndOpensWhatIsPicked() {
        host.open("/")
        // Waits both for three rows in the adapter and for at least one row attached, since the
        // helpers need views on screen.
        runUntil("the home rows") { rows().adapter?.itemCount == 3 && rows().childCount > 0 }

        val hero = host.findViewById<OmniHeroCarouselView>(R.id.heroCarousel)
        assertEquals("Abyss Road", hero.getCurrentVideo()?.title)
        assertEquals(View.GONE, host.findViewById<View>(R.id.heroCarouselPlaceHolderLayout).visibility)
        // On the first launch the hero takes focus, and the launch flag is then cleared.
        runUntil("the hero to take focus on the first launch") { hero.hasFocus() }
        assertEquals(false, host.uiManager.isFirstTimeLaunch)

        // focus on a tile shows its details over the hero
        tile(0, 1).requestFocus()
        // Focus alone shows the overlay; no key is needed.
        runUntil("the details overlay") { host.findViewById<View>(R.id.heroCarouselOverlay).visibility == View.VISIBLE }

        // centre on a movie opens the player
        host.press(KeyEvent.KEYCODE_DPAD_CENTER)
        // The second tile of the first row is the movie m2, which plays.
        assertEquals(listOf("m2"), host.played.map { it.id })

        // centre on a series opens its details
        tile(1, 0).requestFocus()
        host.press(KeyEvent.KEYCODE_DPAD_CENTER)
        // The first tile of the second row is the series s1; it is recorded as opened for details,
        // and nothing more is played.
        assertEquals(listOf("s1"), host.detailed.map { it.id })
        runUntil("the details screen") { host.current() is OmniVideoDetailsFragment }
        // The details screen that opens holds that same series.
        assertEquals("s1", (host.current() as OmniVideoDetailsFragment).video?.id)
    }
}

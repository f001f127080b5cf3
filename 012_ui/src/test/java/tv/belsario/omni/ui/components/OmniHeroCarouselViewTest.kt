/*
 * Robolectric test that D-pad paging on the hero carousel wraps at both ends and keeps the current
 * video and the dots indicator in step with the position. It hosts the carousel in a plain
 * Activity, loads a three-movie playlist, gives it focus, then sends key presses through the
 * activity, idling the main looper after each.
 */
package tv.belsario.omni.ui.components

import android.app.Activity
import android.os.Looper
import android.view.KeyEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tv.belsario.omni.cms.model.Badge
import tv.belsario.omni.cms.model.Image
import tv.belsario.omni.cms.model.ImageSet
import tv.belsario.omni.cms.Playlist
import tv.belsario.omni.cms.model.TypeSpecificMetadata
import tv.belsario.omni.cms.model.Video
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OmniHeroCarouselViewTest {

    /**
     * Only the id varies between movies, and title and description are derived from it, so
     * movie("b") is titled "Movie b"; the assertions tell videos apart by id.
     */
    private fun movie(id: String) = Video.Movie(
        id = id, title = "Movie $id", videoUrl = "", badge = Badge("", ""), description = "About $id",
        shortDescription = "", label = "", language = "en", images = ImageSet(Image("")),
        movieMetadata = TypeSpecificMetadata.MovieSpecificData(duration = 90L, year = 2020)
    )

    /**
     * Sends a full down and up pair, as a remote does, then drains the main looper so any work
     * posted by the key handling runs before the caller asserts.
     */
    private fun press(activity: Activity, keyCode: Int) {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun pagesRoundInBothDirections() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val carousel = OmniHeroCarouselView(activity)
        activity.setContentView(carousel)
        carousel.setContent(Playlist("p", "Featured", videos = listOf(movie("a"), movie("b"), movie("c"))))
        // Runs 100 ms of looper time so the content set above is in place before focus is
        // requested.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // focus on the carousel lands on its watch button, which hands the D-pad to the carousel
        carousel.requestHeroFocus()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(carousel.hasFocus())

        assertEquals(0, carousel.currentPosition)
        // Left from position 0 wraps to the last index, 2 (three videos minus one).
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT)
        assertEquals(2, carousel.currentPosition)
        assertEquals("c", carousel.getCurrentVideo()?.id)
        assertEquals(2, carousel.binding.dotsIndicator.getSelectedPosition())

        // Two rights from 2: the first wraps to 0, the second lands on 1.
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT)
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals(1, carousel.currentPosition)
        assertEquals("b", carousel.getCurrentVideo()?.id)
        assertEquals(1, carousel.binding.dotsIndicator.getSelectedPosition())
    }
}

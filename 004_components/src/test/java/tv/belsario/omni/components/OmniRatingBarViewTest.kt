/*
 * Checks OmniRatingBarView as it sits inside OmniVideoMetadataView. A 0–10 rating becomes filled,
 * half and empty stars plus a one-decimal label. Out-of-range values are clamped, null hides the
 * bar, and star size and label text size come through in pixels. Stars are counted from the level
 * of the RatingBar's progress layer, not from its rating.
 */
package tv.belsario.omni.components

import android.app.Activity
import android.graphics.drawable.LayerDrawable
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class OmniRatingBarViewTest {

    private lateinit var metadata: OmniVideoMetadataView
    private lateinit var ratingView: OmniRatingBarView

    @Before
    fun setUp() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        metadata = OmniVideoMetadataView(ContextThemeWrapper(activity, androidx.appcompat.R.style.Theme_AppCompat))
        ratingView = metadata.findViewById(R.id.videoMetadataRatingBarView)
    }

    /** The stars the bar draws: (filled, half, empty), read off the level of its progress layer. */
    private fun stars(): Triple<Int, Int, Int> {
        val bar = ratingView.findViewById<RatingBar>(R.id.ratingBar)
        val level = (bar.progressDrawable as LayerDrawable).findDrawableByLayerId(android.R.id.progress).level
        // The level runs 0–10000 across the whole bar, so this counts half stars. With 10 stars, a
        // rating of 7.5 gives level 7500; 7500*20/10000 = 15 halves, which is 7 filled, 1 half and
        // 10-8 = 2 empty.
        val halves = level * bar.numStars * 2 / 10000
        return Triple(halves / 2, halves % 2, bar.numStars - (halves + 1) / 2)
    }

    private fun label() = ratingView.findViewById<TextView>(R.id.tvRating).text.toString()

    @Test
    fun imdbRatingShowsFilledHalfAndEmptyStarsOutOfTen() {
        metadata.setRatingBar(7.5)

        assertEquals(View.VISIBLE, ratingView.visibility)
        assertEquals(Triple(7, 1, 2), stars())
        assertEquals("7.5", label())
        assertEquals(7.5f, ratingView.getRating(), 0f)
    }

    @Test
    fun ratingIsClampedToTheScaleAndAMissingOneHidesTheBar() {
        // A rating of 12 is clamped to 10: all ten stars are filled and the label reads 10.0.
        ratingView.setRating(12f)
        assertEquals(Triple(10, 0, 0), stars())
        assertEquals("10.0", label())

        ratingView.setRating(-1f)
        assertEquals(Triple(0, 0, 10), stars())

        // A null rating hides the bar and also leaves it at zero stars.
        metadata.setRatingBar(null)
        assertEquals(View.GONE, ratingView.visibility)
        assertEquals(Triple(0, 0, 10), stars())
    }

    @Test
    fun starSizeSizesEachStarOnceLaidOut() {
        ratingView.visibility = View.VISIBLE
        ratingView.setStarSize(24f)
        metadata.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        metadata.layout(0, 0, metadata.measuredWidth, metadata.measuredHeight)

        val bar = ratingView.findViewById<RatingBar>(R.id.ratingBar)
        // The bar may be scaled rather than resized, so width times scaleX divided by the star
        // count gives the drawn width of one star.
        assertEquals(24f, bar.width * bar.scaleX / bar.numStars, 0.01f)
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun labelTextSizeIsTheDimensionInPixels() {
        val expected = ratingView.resources.getDimension(R.dimen.text_size_label)
        assertEquals(expected, ratingView.findViewById<TextView>(R.id.tvRating).textSize, 0.01f)
    }
}

/*
 * Checks that a star size given through setStarSize before layout, or through the rbv_starSize
 * attribute, is the width each star measures once laid out.
 */
package tv.belsario.omni.designsystem

import android.app.Activity
import android.view.View
import android.widget.RatingBar
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import tv.belsario.omni.designsystem.views.RatingBarView

@RunWith(RobolectricTestRunner::class)
class RatingBarViewTest {

    private lateinit var activity: Activity

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /** The width one star of the bar takes on screen, once laid out. */
    private fun starWidth(view: RatingBarView): Float {
        activity.setContentView(view)
        // UNSPECIFIED in both directions lets the view pick its own size from the star size.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        val bar = view.findViewById<RatingBar>(R.id.ratingBar)
        // Multiplying by scaleX counts the bar at its drawn width, so a star size reached by
        // scaling the bar still reads as, for example, 24 px per star.
        return bar.width * bar.scaleX / bar.numStars
    }

    @Test
    fun starSizeSetBeforeLayoutOrInTheLayoutSizesEachStar() {
        val view = RatingBarView(activity)
        view.setStarSize(24f)
        assertEquals(24f, starWidth(view), 0.01f)

        // The attribute is given in px, so no density conversion changes the expected 30.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.rbv_starSize, "30px").build()
        assertEquals(30f, starWidth(RatingBarView(activity, attrs)), 0.01f)
    }
}

/*
 * Checks that the tile-size and title setters of OmniPlaceholderRecyclerView also reshape tiles
 * already on screen. The list is laid out once before the setters run and again after. The first
 * child must then carry the new 300×120 size and a visible title.
 */
package tv.belsario.omni.components

import android.app.Activity
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import tv.belsario.omni.designsystem.R

@RunWith(RobolectricTestRunner::class)
class OmniPlaceholderRecyclerViewTest {

    @Test
    fun settersReshapeTheTilesAlreadyShown() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = OmniPlaceholderRecyclerView(activity)
        activity.setContentView(list)
        // Exact 1920×400 measure and layout, so children are created and re-bound without waiting
        // on a window pass.
        fun layOut() {
            list.measure(
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY)
            )
            list.layout(0, 0, 1920, 400)
        }
        layOut()

        list.setTileDimensions(300, 120)
        list.setShowTitle(true)
        layOut()

        val tile = list.getChildAt(0)
        assertEquals(300, tile.findViewById<View>(R.id.placeHolderTileView).layoutParams.width)
        assertEquals(120, tile.findViewById<View>(R.id.placeHolderTileView).layoutParams.height)
        assertEquals(View.VISIBLE, tile.findViewById<View>(R.id.placeHolderTileTitleView).visibility)
    }
}

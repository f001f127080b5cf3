/*
 * Checks that OmniButtonSelectorView resets its selection to season 0 when the season count
 * changes. A season picked before the reset can be picked again and is reported again.
 */
package tv.belsario.omni.components

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import tv.belsario.omni.designsystem.R

@RunWith(RobolectricTestRunner::class)
class OmniButtonSelectorViewTest {

    @Test
    fun newSeasonCountStartsAgainAtTheFirstSeason() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val selector = OmniButtonSelectorView(activity)
        activity.setContentView(selector)
        val heard = mutableListOf<Int>()
        selector.setOnSeasonSelectedListener(object : OmniButtonSelectorView.OnSeasonSelectedListener {
            override fun onSeasonSelected(seasonIndex: Int) {
                heard.add(seasonIndex)
            }
        })
        // Runs pending main-looper work, then measures and lays out at 1920×200 so the
        // RecyclerView binds its holders. findViewHolderForAdapterPosition returns null for an
        // unbound position, which is why the result is forced with !!.
        fun button(position: Int): View {
            ShadowLooper.idleMainLooper()
            selector.measure(
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY)
            )
            selector.layout(0, 0, 1920, 200)
            return selector.findViewById<RecyclerView>(R.id.rvSeasons).findViewHolderForAdapterPosition(position)!!.itemView
        }
        selector.setSeasonCount(3)
        button(2).performClick()

        selector.setSeasonCount(4)

        assertEquals(0, selector.selectedSeason)
        assertTrue(button(0).isSelected)
        button(2).performClick()
        // Both clicks on season 2 reach the listener, because the reset to 0 made 2 a new choice.
        // setSeasonCount itself reports nothing.
        assertEquals(listOf(2, 2), heard)
        assertTrue(button(2).isSelected)
    }
}

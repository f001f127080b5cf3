/*
 * Drives ButtonSelectorView the way a TV remote and a tap would. Setup gives it three seasons,
 * keys are delivered through the window's decor view, and a layout pass follows each step so the
 * RecyclerView holders stay bound. The tests cover the D-pad moving focus and centre selecting,
 * and clicks or setSelectedSeason ignoring the current season or one out of range. They also cover
 * a new season count resetting to the first season, and presses past either end reaching the
 * adapter's edge listener.
 */
package tv.belsario.omni.designsystem

import android.app.Activity
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import tv.belsario.omni.designsystem.utils.GenericEdgeDetectionAdapter
import tv.belsario.omni.designsystem.views.ButtonSelectorView

@RunWith(RobolectricTestRunner::class)
class ButtonSelectorViewTest {

    private lateinit var activity: Activity
    private lateinit var selector: ButtonSelectorView
    /**
     * Every reported onSeasonSelected index, in order. The list is fresh for each test because
     * JUnit creates a new instance per test method.
     */
    private val heard = mutableListOf<Int>()

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        selector = ButtonSelectorView(activity)
        activity.setContentView(selector)
        selector.setOnSeasonSelectedListener(object : ButtonSelectorView.OnSeasonSelectedListener {
            override fun onSeasonSelected(seasonIndex: Int) {
                heard.add(seasonIndex)
            }
        })
        selector.setSeasonCount(3)
        layOut()
    }

    private fun layOut() {
        // Runs posted main-thread work before the fixed 1920×200 measure and layout, so holders
        // are bound for the button lookups.
        ShadowLooper.idleMainLooper()
        selector.measure(
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY)
        )
        selector.layout(0, 0, 1920, 200)
    }

    /**
     * A position without a bound holder throws a NullPointerException here. Each item view is
     * itself the TextView.
     */
    private fun button(position: Int): TextView =
        selector.findViewById<RecyclerView>(R.id.rvSeasons)
            .findViewHolderForAdapterPosition(position)!!.itemView as TextView

    /** A remote key as the window delivers it: to the focused view, and an unused arrow moves focus. */
    private fun press(keyCode: Int) {
        val decor = activity.window.decorView
        // down is true when some view consumed the key.
        val down = decor.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
        decor.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
        val direction = when (keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT -> View.FOCUS_LEFT
            KeyEvent.KEYCODE_DPAD_RIGHT -> View.FOCUS_RIGHT
            else -> null
        }
        // When no view handled an arrow key, focus moves as it would for an unhandled arrow: to
        // the next focusable view in that direction.
        if (!down && direction != null) decor.findFocus()?.focusSearch(direction)?.requestFocus(direction)
        layOut()
    }

    @Test
    fun dpadMovesFocusAndCentreSelectsTheFocusedSeason() {
        assertEquals(listOf("Season 1", "Season 2", "Season 3"), (0..2).map { button(it).text.toString() })
        assertTrue(button(0).isSelected)

        selector.requestFocusOnSeason(0)
        layOut()
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        assertTrue(button(1).isFocused)
        // Focus and selection are separate: focus has moved to season 2, but the selection stays
        // at 0 until centre is pressed.
        assertEquals(0, selector.selectedSeason)

        // Centre selects the focused season, reports it once, and moves the selected state from
        // button 0 to button 1.
        press(KeyEvent.KEYCODE_DPAD_CENTER)

        assertEquals(1, selector.selectedSeason)
        assertEquals(1, selector.currentFocusedSeason)
        assertEquals(listOf(1), heard)
        assertTrue(button(1).isSelected)
        assertFalse(button(0).isSelected)
    }

    @Test
    fun clickSelectsAndTheSameOrAnOutOfRangeSeasonIsIgnored() {
        button(2).performClick()
        layOut()
        assertEquals(2, selector.selectedSeason)
        assertTrue(button(2).isSelected)

        // Clicking the selected season again, and asking for season 3 or -1 when there are three
        // seasons, leaves the state unchanged and reports nothing.
        button(2).performClick()
        selector.setSelectedSeason(3)
        selector.setSelectedSeason(-1)

        assertEquals(listOf(2), heard)
        assertEquals(2, selector.selectedSeason)
    }

    @Test
    fun newSeasonCountStartsAgainAtTheFirstSeason() {
        selector.setSelectedSeason(2)
        // setSeasonCount resets the selection to season 0 without notifying the listener. heard
        // ends up holding only the two explicit choices.
        selector.setSeasonCount(4)
        layOut()

        assertEquals(0, selector.selectedSeason)
        assertTrue(button(0).isSelected)
        assertFalse(button(2).isSelected)

        // Season 2 is reported again because after the reset it counts as a new choice.
        selector.setSelectedSeason(2)
        layOut()
        assertEquals(listOf(2, 2), heard)
        assertTrue(button(2).isSelected)
    }

    @Test
    fun dpadPastTheEndsReachesTheEdgeListener() {
        val edges = mutableListOf<String>()
        // Replaces the adapter's edge listener. Each escape records its side and the position that
        // had focus.
        selector.adapter.setEdgeNavListener(object : GenericEdgeDetectionAdapter.EdgeNavListener() {
            override fun onLeftEdgeEscape(position: Int, item: Any?) = edges.add("left:$position")
            override fun onRightEdgeEscape(position: Int, item: Any?) = edges.add("right:$position")
        })

        selector.requestFocusOnSeason(0)
        layOut()
        // Left from the first season has nowhere to go inside the list, so it reaches
        // onLeftEdgeEscape with position 0. Right from the last season likewise gives right:2.
        press(KeyEvent.KEYCODE_DPAD_LEFT)
        selector.requestFocusOnSeason(2)
        layOut()
        press(KeyEvent.KEYCODE_DPAD_RIGHT)

        assertEquals(listOf("left:0", "right:2"), edges)
        // After the right-edge escape, focus stays on the last season's button.
        assertTrue(button(2).isFocused)
    }
}

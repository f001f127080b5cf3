/*
 * Checks, on a real RecyclerView under Robolectric, which D-pad presses
 * GenericEdgeDetectionAdapter treats as leaving the list and reports to its EdgeNavListener. Each
 * test builds a fresh activity and list through list(), then presses keys on item views with
 * press(). It compares the events log with the edges expected for horizontal, vertical and grid
 * layouts. JUnit makes a new instance for each test, so the log starts empty in each. A press that
 * stays inside the list is expected to return false and log nothing, while an edge or centre press
 * returns true.
 */
package tv.belsario.omni.designsystem

import android.app.Activity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import tv.belsario.omni.designsystem.utils.GenericEdgeDetectionAdapter

@RunWith(RobolectricTestRunner::class)
class GenericEdgeDetectionAdapterTest {

    /**
     * A minimal concrete adapter: items are plain strings, each shown as a text view, and all key
     * handling is left to the base class.
     */
    private class LabelAdapter(activity: Activity) :
        GenericEdgeDetectionAdapter<String, LabelAdapter.Holder>(activity) {
        class Holder(view: TextView) : GenericEdgeDetectionAdapter.EdgeViewHolder<String>(view) {
            override fun bind(item: String?, position: Int) {
                (itemView as TextView).text = item
            }
        }

        /**
         * Fixed 100 by 100 px items in the 1000 by 1000 px list keep every item of these tests
         * laid out at once, so press() always finds a holder; even the 7-item grid needs only
         * three rows.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(TextView(parent.context).apply { layoutParams = ViewGroup.LayoutParams(100, 100) })
    }

    /** Records every edge the adapter reports, as "kind:position", and keeps the key. */
    private val events = mutableListOf<String>()
    /**
     * Each callback returns the result of events.add, which for a mutable list is always true; the
     * assertions expect that value back from dispatchKeyEvent at an edge.
     */
    private val listener = object : GenericEdgeDetectionAdapter.EdgeNavListener() {
        override fun onLeftEdgeEscape(position: Int, item: Any?) = events.add("left:$position")
        override fun onRightEdgeEscape(position: Int, item: Any?) = events.add("right:$position")
        override fun onTopEdgeEscape(position: Int, item: Any?) = events.add("top:$position")
        override fun onBottomEdgeEscape(position: Int, item: Any?) = events.add("bottom:$position")
        // The item is logged as well as the position, so the removal test can tell which item the
        // adapter looked up when the key arrived.
        override fun onItemSelected(position: Int, item: Any?) = events.add("selected:$position:$item")
    }

    private fun list(layoutManager: (Activity) -> RecyclerView.LayoutManager, count: Int): RecyclerView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adapter = LabelAdapter(activity)
        adapter.setItems((0 until count).map { "item$it" })
        adapter.setEdgeNavListener(listener)
        val recyclerView = RecyclerView(activity).apply {
            this.layoutManager = layoutManager(activity)
            this.adapter = adapter
        }
        // Attaching the list and then measuring and laying it out by hand creates the item views
        // at once, without waiting for a frame.
        activity.setContentView(recyclerView)
        recyclerView.measure(
            View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY)
        )
        recyclerView.layout(0, 0, 1000, 1000)
        return recyclerView
    }

    /**
     * Sends only a key-down, to the item's own view; the !! fails the test if that position has no
     * laid-out holder.
     */
    private fun RecyclerView.press(position: Int, keyCode: Int): Boolean =
        findViewHolderForAdapterPosition(position)!!.itemView
            .dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))

    @Test
    fun horizontalListReportsItsEndsAndEveryVerticalKey() {
        val rv = list({ LinearLayoutManager(it, LinearLayoutManager.HORIZONTAL, false) }, 3)

        // Position 0 is the first item, so LEFT leaves the list; at position 1 the key moves
        // within the list and is not taken.
        assertTrue(rv.press(0, KeyEvent.KEYCODE_DPAD_LEFT))
        assertFalse(rv.press(1, KeyEvent.KEYCODE_DPAD_LEFT))
        assertFalse(rv.press(1, KeyEvent.KEYCODE_DPAD_RIGHT))
        assertTrue(rv.press(2, KeyEvent.KEYCODE_DPAD_RIGHT))
        // A horizontal list has one row, so UP and DOWN leave it from any position.
        assertTrue(rv.press(1, KeyEvent.KEYCODE_DPAD_UP))
        assertTrue(rv.press(1, KeyEvent.KEYCODE_DPAD_DOWN))
        // Centre is reported as a selection with the item at that position, here item2.
        assertTrue(rv.press(2, KeyEvent.KEYCODE_DPAD_CENTER))

        assertEquals(listOf("left:0", "right:2", "top:1", "bottom:1", "selected:2:item2"), events)
    }

    @Test
    fun verticalListReportsItsEndsAndEverySideKey() {
        val rv = list({ LinearLayoutManager(it, LinearLayoutManager.VERTICAL, false) }, 3)

        assertTrue(rv.press(0, KeyEvent.KEYCODE_DPAD_UP))
        assertFalse(rv.press(1, KeyEvent.KEYCODE_DPAD_UP))
        // DOWN from the first of three items stays inside, just as UP from the middle one does.
        assertFalse(rv.press(0, KeyEvent.KEYCODE_DPAD_DOWN))
        assertTrue(rv.press(2, KeyEvent.KEYCODE_DPAD_DOWN))
        assertTrue(rv.press(1, KeyEvent.KEYCODE_DPAD_LEFT))
        assertTrue(rv.press(1, KeyEvent.KEYCODE_DPAD_RIGHT))

        assertEquals(listOf("top:0", "bottom:2", "left:1", "right:1"), events)
    }

    @Test
    fun gridEdgesFollowColumnsAndRowsWithAShortLastRow() {
        // 3 columns, 7 items: rows 0-2, 3-5, 6
        val rv = list({ GridLayoutManager(it, 3) }, 7)

        // Every direction is pressed on every item and the log is then split by kind, so the order
        // within a position does not matter.
        for (position in 0 until 7) {
            rv.press(position, KeyEvent.KEYCODE_DPAD_LEFT)
            rv.press(position, KeyEvent.KEYCODE_DPAD_RIGHT)
            rv.press(position, KeyEvent.KEYCODE_DPAD_UP)
            rv.press(position, KeyEvent.KEYCODE_DPAD_DOWN)
        }

        assertEquals(listOf("left:0", "left:3", "left:6"), events.filter { it.startsWith("left") })
        // Item 6 is alone in the short last row, so it is both the left and the right end of that
        // row.
        assertEquals(listOf("right:2", "right:5", "right:6"), events.filter { it.startsWith("right") })
        assertEquals(listOf("top:0", "top:1", "top:2"), events.filter { it.startsWith("top") })
        // Only the last row counts as the bottom: items 4 and 5 have nothing straight below them
        // and still report nothing for DOWN.
        assertEquals(listOf("bottom:6"), events.filter { it.startsWith("bottom") })
    }

    @Test
    fun afterARemovalTheItemsThatMovedReportTheirNewPositions() {
        val rv = list({ LinearLayoutManager(it, LinearLayoutManager.HORIZONTAL, false) }, 3)
        val adapter = rv.adapter as LabelAdapter
        // The view showing item2 is held across the change so that the same view is pressed after
        // it has moved.
        val last = rv.findViewHolderForAdapterPosition(2)!!.itemView

        // RecyclerView does not rebind a view that only shifts after notifyItemRemoved, so this
        // view keeps the position 2 it was bound with; the expected right:1 and selected:1:item2
        // need the position and item read when the key arrives.
        adapter.setItems(listOf("item1", "item2"))
        adapter.notifyItemRemoved(0)
        // Laying out again applies the pending removal, making the held view the last of two
        // items, at adapter position 1.
        rv.layout(0, 0, 1000, 1000)

        assertTrue(last.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)))
        assertTrue(last.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)))
        assertEquals(listOf("right:1", "selected:1:item2"), events)
    }

    @Test
    fun keysPassThroughWithoutAListenerOrOnKeyUp() {
        val rv = list({ LinearLayoutManager(it, LinearLayoutManager.HORIZONTAL, false) }, 2)
        val itemView = rv.findViewHolderForAdapterPosition(0)!!.itemView

        // A key-up is not handled, even at an edge.
        assertFalse(itemView.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT)))
        (rv.adapter as LabelAdapter).setEdgeNavListener(object : GenericEdgeDetectionAdapter.EdgeNavListener() {})
        // A listener that overrides nothing leaves the edge key unconsumed, and nothing is logged.
        assertFalse(rv.press(0, KeyEvent.KEYCODE_DPAD_LEFT))
        assertTrue(events.isEmpty())
    }
}

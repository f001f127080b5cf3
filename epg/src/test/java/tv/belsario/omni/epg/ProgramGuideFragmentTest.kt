/*
 * Runs the guide fragment under Robolectric in a 960×540 dp activity. It gives the fragment two
 * channels whose programs are set in minutes from the window start, then checks cell placement,
 * gaps, airing marks, D-pad moves and clicks through the real views. setUp must read windowStart
 * before it builds programs, because every program time is an offset from it. Keys go through the
 * window's input pipeline, and the main looper is idled after each event.
 */
package tv.belsario.omni.epg

import android.os.Looper
import android.os.SystemClock
import android.text.SpannedString
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import tv.belsario.omni.epg.ProgramGuideManager.Cell
import tv.belsario.omni.epg.entity.ProgramGuideChannel
import tv.belsario.omni.epg.entity.ProgramGuideSchedule
import tv.belsario.omni.epg.timeline.ProgramGuideTimelineRow
import java.util.TimeZone
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp")
class ProgramGuideFragmentTest {

    class Guide : ProgramGuideFragment<String>() {
        override fun onNewProgramStarted(program: String) {}
    }

    /**
     * Each channel's id doubles as its name and its URL path.
     */
    private data class Channel(override val id: String) : ProgramGuideChannel {
        override val name = SpannedString(id)
        override val horizontalThumbnail: String? = null
        override val verticalThumbnail: String? = null
        override val videoUrl = "http://127.0.0.1/$id"
    }

    private val defaultZone = TimeZone.getDefault()
    private lateinit var activity: FragmentActivity
    private lateinit var guide: Guide
    private val clicks = mutableListOf<Pair<String?, Int>>()
    /**
     * Millis of the guide window's left edge; program() reads it.
     */
    private var windowStart = 0L

    @Before
    fun setUp() {
        // The guide's day is in a zone where it is now mid-morning, so the window stays inside the day
        val utcHour = LocalDateTime.now(ZoneId.of("UTC")).hour
        // E.g. at 14 UTC, floorMod(8, 24) − 12 = −4 gives GMT-04:00, where it is 10. At 02 UTC the
        // offset is +8. Offsets stay in −12..+11.
        val offset = Math.floorMod(10 - utcHour + 12, 24) - 12
        TimeZone.setDefault(TimeZone.getTimeZone("GMT%+03d:00".format(offset)))

        // Window focus is given so that requestFocus and key-driven focus moves take effect.
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().windowFocusChanged(true).get()
        guide = Guide()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, guide).commitNow()
        guide.setListener(object : ProgramGuideFragment.Listener<String> {
            override fun isTopMenuVisible() = true
            override fun requestingProgramGuideFor(localDate: LocalDate) {}
            override fun requestRefresh() {}
            override fun onScheduleClicked(programGuideSchedule: ProgramGuideSchedule<String>, channelIndex: Int) {
                clicks += programGuideSchedule.program to channelIndex
            }
        })
        // Read before setData, so it is the window the fragment chose on its own.
        windowStart = guide.requireView().findViewById<ProgramGuideTimelineRow>(R.id.programguide_time_row).spanFromMillis

        // Channel a has P1 starting 20 minutes before the window and P4 past its 120 minutes.
        // Channel b lists Q2 before Q1 to check sorting.
        guide.setData(listOf(Channel("a"), Channel("b")), mapOf(
            "a" to listOf(program("P1", -20, 30), program("P2", 45, 90), program("P4", 150, 180)),
            "b" to listOf(program("Q2", 100, 150), program("Q1", -60, 100))
        ), LocalDate.now())
        guide.setState(ProgramGuideFragment.State.Content)
        // Lets posted layout and focus work finish before any test runs.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun tearDown() {
        // The default zone is JVM-wide, so it is restored for the tests that follow.
        TimeZone.setDefault(defaultZone)
    }

    /**
     * The title serves as the display title and as the program, so a click reports it back.
     */
    private fun program(title: String, fromMinutes: Long, toMinutes: Long) = ProgramGuideSchedule.createScheduleWithProgram(
        title.hashCode().toLong(), Instant.ofEpochMilli(windowStart + fromMinutes * MINUTE),
        Instant.ofEpochMilli(windowStart + toMinutes * MINUTE), true, title, title)

    private fun cells(row: Int): List<TextView> {
        // The row's cells sit in the second child of each grid row.
        val cells = (guide.programGuideGrid!!.getChildAt(row) as android.view.ViewGroup).getChildAt(1) as ProgramGuideRowView
        return (0 until cells.childCount).map { cells.getChildAt(it) as TextView }
    }

    private fun focusedTitle() = (activity.window.decorView.findFocus() as? TextView)?.text?.toString()

    /** A remote key, through the window's input stages as a device delivers it (focus moves there). */
    private fun press(keyCode: Int) {
        // Dispatching through ViewRootImpl runs the focus search, so ProgramGuideGrid.focusSearch
        // and its focusMover decide where focus goes.
        val root = activity.window.decorView.viewRootImpl
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
            val now = SystemClock.uptimeMillis()
            root.dispatchInputEvent(KeyEvent(now, now, action, keyCode, 0))
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun programsArePlacedByTimeInTheWindowWithGapsAndTheAiringOnesMarked() {
        // Positions are checked against this width over 120 minutes, within one pixel of rounding.
        // E.g. at width 1440, 30 minutes is x 360.
        val width = (cells(0)[0].parent as View).width
        assertTrue(width > 0)
        fun assertSpan(cell: TextView, title: String, fromMinutes: Long, toMinutes: Long) {
            assertEquals(title, cell.text.toString())
            assertTrue("$title starts at ${cell.left}", abs(cell.left - width * fromMinutes / 120) <= 1)
            assertTrue("$title ends at ${cell.right}", abs(cell.right - width * toMinutes / 120) <= 1)
        }
        val gap = activity.getString(R.string.programguide_no_information)
        // P1 began before the window: it is cut at its left edge; the gaps have no program
        val a = cells(0)
        // P4 gives no cell: cut to the window it starts at 150 and ends at 120, so the manager
        // skips it.
        assertEquals(4, a.size)
        assertSpan(a[0], "P1", 0, 30)
        assertSpan(a[1], gap, 30, 45)
        assertSpan(a[2], "P2", 45, 90)
        assertSpan(a[3], gap, 90, 120)
        @Suppress("UNCHECKED_CAST")
        assertEquals(null, (a[1].tag as Cell<String>).schedule.program)
        // Q2 runs past the window: it is cut at the right edge; the schedules' order does not matter
        val b = cells(1)
        assertEquals(2, b.size)
        // Q1, from −60 to 100, is cut to start at 0.
        assertSpan(b[0], "Q1", 0, 100)
        assertSpan(b[1], "Q2", 100, 120)
        // The window starts on the half hour before now, so P1 and Q1 air now
        assertEquals(listOf(true, false, false, false), a.map { it.isActivated })
        assertEquals(listOf(true, false), b.map { it.isActivated })
    }

    @Test
    fun dpadMovesBetweenProgramsByTimeAndBetweenChannels() {
        cells(0)[0].requestFocus()
        // Only the first cell of the first channel counts as the first program.
        assertTrue(guide.isFirstProgramFocused())

        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals(activity.getString(R.string.programguide_no_information), focusedTitle())
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals("P2", focusedTitle())
        // Down goes to the program airing at the same time on the next channel
        press(KeyEvent.KEYCODE_DPAD_DOWN)
        assertEquals("Q1", focusedTitle())
        assertEquals(1, guide.focusedRowIndex)
        assertFalse(guide.isFirstProgramFocused())
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals("Q2", focusedTitle())
        // Up from Q2 (100–120) lands on row a's gap from 90 to 120, the cell that covers that
        // time.
        press(KeyEvent.KEYCODE_DPAD_UP)
        assertEquals(activity.getString(R.string.programguide_no_information), focusedTitle())
        assertEquals(0, guide.focusedRowIndex)

        // P4 lies past the window: the window moves on to it
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals("P4", focusedTitle())
        val timeline = guide.requireView().findViewById<ProgramGuideTimelineRow>(R.id.programguide_time_row)
        // After the move, Q2 (ending at 150) has nothing in the new window, so row b starts with a
        // gap.
        assertEquals(windowStart + 150 * MINUTE, timeline.spanFromMillis)
        assertEquals(activity.getString(R.string.programguide_no_information), cells(1)[0].text.toString())

        press(KeyEvent.KEYCODE_DPAD_CENTER)
        // The click carries the program and channel index 0, and it is the only click recorded.
        assertEquals(listOf<Pair<String?, Int>>("P4" to 0), clicks)
    }

    private companion object {
        const val MINUTE = 60 * 1000L
    }
}

package tv.belsario.omni.epg

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import tv.belsario.omni.epg.ProgramGuideManager.Cell
import tv.belsario.omni.epg.entity.ProgramGuideChannel
import tv.belsario.omni.epg.entity.ProgramGuideSchedule
import tv.belsario.omni.epg.timeline.ProgramGuideTimelineRow
import tv.belsario.omni.epg.util.FixedLocalDateTime

/**
 * The program guide: a player area over a grid of channel rows, whose program cells are placed by
 * time in a two-hour window of the selected day. The D-pad moves between programs (left, right;
 * the window follows) and channels (up, down: to the program at the same time, the one airing
 * now from one airing now); the programs airing now are marked. Subclasses get the clicks and the
 * program changes.
 */
abstract class ProgramGuideFragment<T> : Fragment() {

    interface Listener<T> {
        fun isTopMenuVisible(): Boolean
        fun requestingProgramGuideFor(localDate: LocalDate)
        fun requestRefresh()
        fun onScheduleClicked(programGuideSchedule: ProgramGuideSchedule<T>, channelIndex: Int)
    }

    sealed class State {
        object Loading : State()
        object Content : State()
        class Error(val message: String) : State()
    }

    private var listener: Listener<T>? = null

    val programGuideManager = ProgramGuideManager<T>()

    var currentDate: LocalDate = FixedLocalDateTime.now().toLocalDate()
        private set

    var programGuideGrid: ProgramGuideGrid? = null
        private set

    /** The channel whose programs are followed: its program changes are reported. */
    var currentChannelId: String? = null

    /** The row that holds the focus, or -1. */
    val focusedRowIndex: Int
        get() = programGuideGrid?.let { grid -> grid.focusedChild?.let { grid.indexOfChild(it) } } ?: -1

    private var timelineRow: ProgramGuideTimelineRow? = null
    private var loadingView: View? = null
    private var errorView: TextView? = null

    private var windowStartMillis = 0L
    private val windowEndMillis get() = windowStartMillis + WINDOW_MILLIS
    private var gridNextFocusUpId = View.NO_ID
    private var isContentShown = false
    private var lastAiring: Pair<String, ProgramGuideSchedule<T>?>? = null

    private val clock = Handler(Looper.getMainLooper())
    private val tick = object : Runnable {
        override fun run() {
            val today = FixedLocalDateTime.now().toLocalDate()
            if (today != currentDate) {
                currentDate = today
                listener?.requestingProgramGuideFor(today)
            }
            markAiring()
            checkNewProgram(notify = true)
            val now = System.currentTimeMillis()
            clock.postDelayed(this, MINUTE_MILLIS - now % MINUTE_MILLIS)
        }
    }

    init {
        setSpan(currentDate)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.programguide_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        programGuideGrid = view.findViewById<ProgramGuideGrid>(R.id.programguide_grid).also { it.focusMover = ::nextFocus }
        timelineRow = view.findViewById(R.id.programguide_time_row)
        loadingView = view.findViewById(R.id.programguide_loading)
        errorView = view.findViewById<TextView>(R.id.programguide_error_message).apply {
            setOnClickListener { listener?.requestRefresh() }
        }
        isContentShown = false
        bindRows()
    }

    override fun onResume() {
        super.onResume()
        tick.run()
    }

    override fun onPause() {
        super.onPause()
        clock.removeCallbacks(tick)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        programGuideGrid = null
        timelineRow = null
        loadingView = null
        errorView = null
    }

    fun setListener(listener: Listener<T>) {
        this.listener = listener
    }

    fun setState(state: State) {
        loadingView?.visibility = if (state is State.Loading) View.VISIBLE else View.GONE
        programGuideGrid?.visibility = if (state is State.Content) View.VISIBLE else View.INVISIBLE
        errorView?.visibility = if (state is State.Error) View.VISIBLE else View.GONE
        if (state is State.Error) errorView?.text = state.message
        // The first content takes the focus, unless the top menu holds it
        if (state is State.Content && !isContentShown && programGuideGrid != null) {
            isContentShown = true
            if (listener?.isTopMenuVisible() != true) {
                (currentChannelId ?: programGuideManager.getChannel(0)?.id)?.let { focusCurrentProgram(it) }
            }
        }
    }

    open fun setData(newChannels: List<ProgramGuideChannel>, newChannelEntries: Map<String, List<ProgramGuideSchedule<T>>>,
                     selectedDate: LocalDate) {
        if (selectedDate != currentDate) {
            currentDate = selectedDate
            setSpan(selectedDate)
        }
        programGuideManager.setData(newChannels, newChannelEntries, programGuideManager.spanFromMillis, programGuideManager.spanToMillis)
        // The focus stays on the same row and time
        val focused = programGuideGrid?.findFocus()
        @Suppress("UNCHECKED_CAST")
        val focusedCell = focused?.tag as? Cell<T>
        if (focused != null && focusedCell != null) bindRows(rowIndexOf(focused), focusTimeOf(focusedCell)) else bindRows()
        checkNewProgram(notify = false)
    }

    /** Up from the top row goes to the view with this id. */
    fun applyFocusIdToGrid(id: Int) {
        gridNextFocusUpId = id
        programGuideGrid?.let { grid ->
            grid.nextFocusUpId = id
            if (grid.childCount > 0) cellsOf(0).forEach { it.nextFocusUpId = id }
        }
    }

    /** Focuses the program airing now on the channel, bringing now into the window. */
    fun focusCurrentProgram(channelId: String) {
        val rowIndex = programGuideManager.indexOf(channelId)
        if (rowIndex < 0 || programGuideGrid == null) return
        val now = System.currentTimeMillis()
        if (now !in windowStartMillis until windowEndMillis) windowStartMillis = windowStartFor(now)
        bindRows(rowIndex, now.coerceIn(windowStartMillis, windowEndMillis - 1))
    }

    fun isFirstProgramFocused(): Boolean = focusedRowIndex == 0

    open fun onChannelClicked(channel: ProgramGuideChannel) {
    }

    /** A new program has started on the current channel. */
    abstract fun onNewProgramStarted(program: T)

    private fun setSpan(date: LocalDate) {
        val zone = ZoneId.systemDefault()
        val from = date.atStartOfDay(zone).toInstant().toEpochMilli()
        val to = date.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli()
        programGuideManager.setData(emptyList(), emptyMap(), from, to)
        windowStartMillis = windowStartFor(System.currentTimeMillis())
    }

    /** The window starts on the half hour at or before the time, kept inside the day. */
    private fun windowStartFor(millis: Long): Long {
        val from = programGuideManager.spanFromMillis
        val to = programGuideManager.spanToMillis
        if (millis !in from until to) return from
        val start = millis - Math.floorMod(millis - from, STEP_MILLIS)
        return start.coerceAtMost(maxOf(from, to - WINDOW_MILLIS))
    }

    /** Where the D-pad goes from a focused cell: the focused cell itself to stay, null to leave the grid. */
    private fun nextFocus(focused: View, direction: Int): View? {
        @Suppress("UNCHECKED_CAST")
        val cell = focused.tag as? Cell<T> ?: return null
        val rowIndex = rowIndexOf(focused)
        return when (direction) {
            View.FOCUS_LEFT, View.FOCUS_RIGHT -> {
                val row = programGuideManager.getRow(rowIndex)
                val target = row.getOrNull(row.indexOf(cell) + if (direction == View.FOCUS_RIGHT) 1 else -1)
                    ?: return focused
                if (target.toMillis <= windowStartMillis || target.fromMillis >= windowEndMillis) {
                    // The window moves to the target, which takes the focus as the cells are bound
                    windowStartMillis = windowStartFor(target.fromMillis)
                    bindRows(rowIndex, target.fromMillis.coerceAtLeast(windowStartMillis))
                }
                cellViewAt(rowIndex, target.fromMillis.coerceAtLeast(windowStartMillis)) ?: focused
            }
            View.FOCUS_UP, View.FOCUS_DOWN -> {
                val targetRow = rowIndex + if (direction == View.FOCUS_DOWN) 1 else -1
                if (targetRow !in 0 until programGuideManager.channelCount) return null
                cellViewAt(targetRow, focusTimeOf(cell))
            }
            else -> null
        }
    }

    /** The time a cell stands for when the focus leaves it: now if it airs now, else its visible middle. */
    private fun focusTimeOf(cell: Cell<T>): Long {
        val now = System.currentTimeMillis()
        return if (cell.covers(now)) now else visibleMiddleOf(cell)
    }

    private fun visibleMiddleOf(cell: Cell<T>): Long {
        val from = cell.fromMillis.coerceAtLeast(windowStartMillis)
        val to = cell.toMillis.coerceAtMost(windowEndMillis)
        return (from + to) / 2
    }

    private fun rowIndexOf(cellView: View): Int {
        val row = cellView.parent?.parent as? View ?: return -1
        return programGuideGrid?.indexOfChild(row) ?: -1
    }

    private fun cellsOf(rowIndex: Int): List<View> {
        if (rowIndex >= programGuideManager.channelCount) return emptyList()
        val cells = rowCellsView(rowIndex) ?: return emptyList()
        return (0 until cells.childCount).map { cells.getChildAt(it) }.filter { it.tag != null }
    }

    private fun rowCellsView(rowIndex: Int): ProgramGuideRowView? =
        (programGuideGrid?.getChildAt(rowIndex) as? ViewGroup)?.getChildAt(1) as? ProgramGuideRowView

    /** The cell view of the row that covers the time. */
    @Suppress("UNCHECKED_CAST")
    private fun cellViewAt(rowIndex: Int, millis: Long): View? = cellsOf(rowIndex).firstOrNull { (it.tag as Cell<T>).covers(millis) }

    /**
     * Shows every channel's cells that fall in the window, then focuses the cell of focusRow at
     * focusTime, if given. Views are reused and the surplus only hidden, after that: the focus never
     * drops out of the grid on the way, and the view focused before stays attached (this runs
     * within a focus search too).
     */
    private fun bindRows(focusRow: Int = -1, focusTime: Long? = null) {
        val grid = programGuideGrid ?: return
        timelineRow?.setSpan(windowStartMillis, windowEndMillis)
        val channelCount = programGuideManager.channelCount
        while (grid.childCount < channelCount) grid.addView(createRow(grid))
        val cellCounts = (0 until channelCount).map { bindRow(it) }

        if (focusTime != null && focusRow in 0 until channelCount) {
            val target = cellViewAt(focusRow, focusTime) ?: cellsOf(focusRow).firstOrNull()
            if (target != null && !target.isFocused) target.requestFocus()
        }
        cellCounts.forEachIndexed { index, count ->
            rowCellsView(index)?.let { cells -> for (i in count until cells.childCount) cells.getChildAt(i).visibility = View.GONE }
        }
        for (i in 0 until grid.childCount) grid.getChildAt(i).visibility = if (i < channelCount) View.VISIBLE else View.GONE
    }

    private fun createRow(grid: ViewGroup): View =
        layoutInflater.inflate(R.layout.programguide_row, grid, false)

    /** Binds a channel's row; returns how many cell views it uses. */
    private fun bindRow(rowIndex: Int): Int {
        val rowView = programGuideGrid?.getChildAt(rowIndex) as ViewGroup
        val channel = programGuideManager.getChannel(rowIndex) ?: return 0
        (rowView.getChildAt(0) as TextView).apply {
            text = channel.name
            setOnClickListener { onChannelClicked(channel) }
        }
        val cellsView = rowView.getChildAt(1) as ProgramGuideRowView
        cellsView.setSpan(windowStartMillis, windowEndMillis)
        val now = System.currentTimeMillis()
        val cells = programGuideManager.getRow(rowIndex).filter { it.toMillis > windowStartMillis && it.fromMillis < windowEndMillis }
        cells.forEachIndexed { index, cell ->
            val cellView = cellsView.getChildAt(index) as? TextView
                ?: (layoutInflater.inflate(R.layout.programguide_cell, cellsView, false) as TextView).also {
                    cellsView.addView(it, ProgramGuideRowView.LayoutParams(0, 0))
                }
            cellsView.setTimes(cellView, cell.fromMillis, cell.toMillis)
            cellView.visibility = View.VISIBLE
            cellView.tag = cell
            cellView.text = cell.schedule.displayTitle ?: getString(R.string.programguide_no_information)
            cellView.isActivated = cell.schedule.isAiringAt(now)
            cellView.nextFocusUpId = if (rowIndex == 0) gridNextFocusUpId else View.NO_ID
            cellView.setOnClickListener {
                if (cell.schedule.isClickable) listener?.onScheduleClicked(cell.schedule, rowIndex)
            }
        }
        for (index in cells.size until cellsView.childCount) cellsView.getChildAt(index).tag = null
        return cells.size
    }

    private fun markAiring() {
        val now = System.currentTimeMillis()
        for (rowIndex in 0 until (programGuideGrid?.childCount ?: 0)) {
            cellsOf(rowIndex).forEach { view ->
                @Suppress("UNCHECKED_CAST")
                view.isActivated = (view.tag as Cell<T>).schedule.isAiringAt(now)
            }
        }
    }

    /** Reports the program that now airs on the current channel when it is not the one seen last. */
    private fun checkNewProgram(notify: Boolean) {
        val channelId = currentChannelId ?: return
        val airing = programGuideManager.scheduleAt(channelId, System.currentTimeMillis())
        val last = lastAiring
        lastAiring = channelId to airing
        if (notify && last?.first == channelId && last.second != airing) {
            airing?.program?.let { onNewProgramStarted(it) }
        }
    }

    private companion object {
        const val MINUTE_MILLIS = 60 * 1000L
        const val STEP_MILLIS = 30 * MINUTE_MILLIS
        const val WINDOW_MILLIS = 4 * STEP_MILLIS
    }
}

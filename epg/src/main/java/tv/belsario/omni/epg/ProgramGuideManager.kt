package tv.belsario.omni.epg

import tv.belsario.omni.epg.entity.ProgramGuideChannel
import tv.belsario.omni.epg.entity.ProgramGuideSchedule

/**
 * The guide's data: its channels and, for each, a row of cells that covers the guide's span without
 * holes. Schedules are put in time order and cut to the span; what no schedule covers becomes a gap.
 */
class ProgramGuideManager<T> internal constructor() {

    /** A schedule's part of a row, from fromMillis to toMillis. */
    internal data class Cell<T>(val schedule: ProgramGuideSchedule<T>, val fromMillis: Long, val toMillis: Long) {
        fun covers(millis: Long) = millis in fromMillis until toMillis
    }

    private var channels: List<ProgramGuideChannel> = emptyList()
    private var rows: List<List<Cell<T>>> = emptyList()

    internal var spanFromMillis = 0L
        private set
    internal var spanToMillis = 0L
        private set

    internal val channelCount get() = channels.size

    fun getChannel(channelIndex: Int): ProgramGuideChannel? = channels.getOrNull(channelIndex)

    internal fun indexOf(channelId: String) = channels.indexOfFirst { it.id == channelId }

    internal fun getRow(channelIndex: Int): List<Cell<T>> = rows.getOrElse(channelIndex) { emptyList() }

    /** The schedule with a program that airs at millis on the channel, if any. */
    internal fun scheduleAt(channelId: String, millis: Long): ProgramGuideSchedule<T>? =
        getRow(indexOf(channelId)).firstOrNull { it.schedule.isAiringAt(millis) }?.schedule

    internal fun setData(newChannels: List<ProgramGuideChannel>, entries: Map<String, List<ProgramGuideSchedule<T>>>,
                         fromMillis: Long, toMillis: Long) {
        channels = newChannels
        spanFromMillis = fromMillis
        spanToMillis = toMillis
        rows = newChannels.map { channel -> buildRow(entries[channel.id].orEmpty()) }
    }

    private fun buildRow(schedules: List<ProgramGuideSchedule<T>>): List<Cell<T>> {
        val row = mutableListOf<Cell<T>>()
        var cursor = spanFromMillis
        for (schedule in schedules.sortedBy { it.startsAtMillis }) {
            // A schedule overlapping the one before it keeps only what comes after it
            val from = maxOf(schedule.startsAtMillis, cursor)
            val to = minOf(schedule.endsAtMillis, spanToMillis)
            if (to <= from) continue
            if (from > cursor) row += gap(cursor, from)
            row += Cell(schedule, from, to)
            cursor = to
        }
        if (cursor < spanToMillis) row += gap(cursor, spanToMillis)
        return row
    }

    private fun gap(from: Long, to: Long) = Cell(ProgramGuideSchedule.createGap<T>(from, to), from, to)
}

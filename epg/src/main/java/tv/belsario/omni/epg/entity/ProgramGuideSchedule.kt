package tv.belsario.omni.epg.entity

import org.threeten.bp.Instant

/**
 * One cell of a channel's row: a program from startsAtMillis to endsAtMillis, or, with no program,
 * a gap the guide fills where the channel has nothing listed.
 */
data class ProgramGuideSchedule<T>(
    val id: Long,
    val startsAtMillis: Long,
    val endsAtMillis: Long,
    val isClickable: Boolean,
    val displayTitle: String?,
    val program: T?
) {
    /** A program (never a gap) that airs at millis. */
    internal fun isAiringAt(millis: Long) = program != null && millis in startsAtMillis until endsAtMillis

    companion object {
        internal const val GAP_ID = -1L

        fun <T> createScheduleWithProgram(id: Long, startsAt: Instant, endsAt: Instant, isClickable: Boolean,
                                          displayTitle: String?, program: T): ProgramGuideSchedule<T> =
            ProgramGuideSchedule(id, startsAt.toEpochMilli(), endsAt.toEpochMilli(), isClickable, displayTitle, program)

        internal fun <T> createGap(fromMillis: Long, toMillis: Long): ProgramGuideSchedule<T> =
            ProgramGuideSchedule(GAP_ID, fromMillis, toMillis, true, null, null)
    }
}

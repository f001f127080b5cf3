package tv.belsario.omni.epg.util

import org.threeten.bp.LocalDateTime

/** The guide's clock: the local date and time the guide is drawn for. */
object FixedLocalDateTime {
    fun now(): LocalDateTime = LocalDateTime.now()
}

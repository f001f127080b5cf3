/*
 * Rebuilds the row of time labels each time the span is set: one TextView every 30 minutes from
 * the span start, each laid out over its half hour by ProgramGuideRowView.
 */
package tv.belsario.omni.epg.timeline

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter
import tv.belsario.omni.epg.ProgramGuideRowView
import tv.belsario.omni.epg.R

/** The time labels above the guide: one a half hour of the span the grid shows. */
class ProgramGuideTimelineRow @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgramGuideRowView(context, attrs) {

    override fun setSpan(fromMillis: Long, toMillis: Long) {
        super.setSpan(fromMillis, toMillis)
        // Drops the previous labels so that repeated setSpan calls don't stack them.
        removeAllViews()
        val zone = ZoneId.systemDefault()
        var time = fromMillis
        while (time < toMillis) {
            val label = TextView(context, null, 0, R.style.ProgramGuideTimeLabel)
            // Formatted in the system default zone, so the labels follow TimeZone.setDefault.
            label.text = TIME_FORMAT.format(Instant.ofEpochMilli(time).atZone(zone))
            // The last label can run past toMillis; xOf cuts its end to the span.
            addView(label, LayoutParams(time, time + LABEL_MILLIS))
            time += LABEL_MILLIS
        }
    }

    private companion object {
        const val LABEL_MILLIS = 30 * 60 * 1000L
        val TIME_FORMAT: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")
    }
}

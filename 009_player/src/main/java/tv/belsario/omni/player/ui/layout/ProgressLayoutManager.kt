package tv.belsario.omni.player.ui.layout

import android.widget.TextView
import tv.belsario.omni.components.OmniBadge
import tv.belsario.omni.player.ui.OmniPlayerProgressView
import tv.belsario.omni.player.ui.OmniSeekBar

/**
 * Adds the position text, seek bar, duration text and LIVE badge to the progress view and places
 * them, spacing apart the neighbours by spacing.
 */
interface ProgressLayoutManager {
    fun arrangeViews(
        container: OmniPlayerProgressView,
        positionView: TextView,
        seekBar: OmniSeekBar,
        durationView: TextView,
        liveBadge: OmniBadge,
        spacing: Int
    )
}

/*
 * Stacks the progress children in two lines. The seek bar is pinned to the container's top at full
 * width. The two texts and the badge hang below it through belowSeekBar, all spaced the same
 * distance under it.
 */
package tv.belsario.omni.player.ui.layout

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.WRAP_CONTENT
import tv.belsario.omni.components.OmniBadge
import tv.belsario.omni.player.ui.OmniPlayerProgressView
import tv.belsario.omni.player.ui.OmniSeekBar

/**
 * The seek bar across the full width, and under it the position (or the LIVE badge in its place)
 * at the start and the duration at the end.
 */
class VerticalProgressLayoutManager : ProgressLayoutManager {
    override fun arrangeViews(
        container: OmniPlayerProgressView,
        positionView: TextView,
        seekBar: OmniSeekBar,
        durationView: TextView,
        liveBadge: OmniBadge,
        spacing: Int
    ) {
        container.addView(seekBar, ConstraintLayout.LayoutParams(0, WRAP_CONTENT).apply {
            topToTop = PARENT_ID
            startToStart = PARENT_ID
            endToEnd = PARENT_ID
        })
        container.addView(positionView, belowSeekBar(seekBar, spacing).apply { startToStart = PARENT_ID })
        container.addView(durationView, belowSeekBar(seekBar, spacing).apply { endToEnd = PARENT_ID })
        // The badge gets the same start slot as the position text, so both are drawn in one spot,
        // one over the other.
        container.addView(liveBadge, belowSeekBar(seekBar, spacing).apply { startToStart = PARENT_ID })
    }

    /**
     * Returns new params on each call, because each child needs its own params and the callers add
     * different horizontal constraints to them.
     */
    private fun belowSeekBar(seekBar: OmniSeekBar, spacing: Int) =
        ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            topToBottom = seekBar.id
            topMargin = spacing
        }
}

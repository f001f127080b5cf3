/*
 * Adds the four progress children to the container in one row, each centred vertically by
 * rowParams. The seek bar is chained between the position and duration texts. The duration is tied
 * to the badge, so hiding the badge moves the duration to the row's end.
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
 * One row: position, seek bar (taking the free width), duration, then the LIVE badge at the end.
 */
class HorizontalProgressLayoutManager : ProgressLayoutManager {
    override fun arrangeViews(
        container: OmniPlayerProgressView,
        positionView: TextView,
        seekBar: OmniSeekBar,
        durationView: TextView,
        liveBadge: OmniBadge,
        spacing: Int
    ) {
        container.addView(positionView, rowParams(WRAP_CONTENT).apply {
            startToStart = PARENT_ID
        })
        // Width 0 lets the seek bar take whatever width the texts leave, with spacing on both
        // sides.
        container.addView(seekBar, rowParams(0).apply {
            startToEnd = positionView.id
            endToStart = durationView.id
            marginStart = spacing
            marginEnd = spacing
        })
        container.addView(durationView, rowParams(WRAP_CONTENT).apply {
            endToStart = liveBadge.id
            marginEnd = spacing
            // When the badge is GONE the duration's end margin becomes 0: with spacing 16 it sits
            // 16 px before a visible badge, but flush with the end when the badge is gone.
            goneEndMargin = 0
        })
        container.addView(liveBadge, rowParams(WRAP_CONTENT).apply {
            endToEnd = PARENT_ID
        })
    }

    /**
     * Top and bottom both tied to the parent centre each child vertically in the row.
     */
    private fun rowParams(width: Int) = ConstraintLayout.LayoutParams(width, WRAP_CONTENT).apply {
        topToTop = PARENT_ID
        bottomToBottom = PARENT_ID
    }
}

package tv.belsario.omni.player.ui.layout

import android.graphics.drawable.Drawable
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.WRAP_CONTENT
import tv.belsario.omni.components.OmniImageButton
import tv.belsario.omni.player.ui.OmniPlayerControllerView
import tv.belsario.omni.player.ui.OmniPlayerMetadataView
import tv.belsario.omni.player.ui.OmniPlayerProgressView

/**
 * Adds the controller's children to it and places them. Each background drawable is optional and
 * goes behind its section: the top one behind the metadata, the bottom one behind the
 * play/pause button and progress row.
 */
interface PlayerLayoutManager {
    fun arrangeViews(
        controller: OmniPlayerControllerView,
        metadataView: OmniPlayerMetadataView,
        playPauseButton: OmniImageButton,
        progressView: OmniPlayerProgressView,
        bottomBackgroundDrawable: Drawable?,
        topBackgroundDrawable: Drawable?,
        contentPadding: Int,
        childSpacing: Int
    )
}

/**
 * Adds a full-width view showing the drawable from the top of topOf to the bottom of bottomOf
 * (PARENT_ID for the controller's own edges). Added before the content, so it is drawn beneath.
 */
internal fun addSectionBackground(controller: ConstraintLayout, drawable: Drawable?, topOf: Int, bottomOf: Int) {
    drawable ?: return
    controller.addView(View(controller.context).apply {
        id = View.generateViewId()
        background = drawable
        layoutParams = ConstraintLayout.LayoutParams(0, 0).apply {
            startToStart = PARENT_ID
            endToEnd = PARENT_ID
            topToTop = topOf
            bottomToBottom = bottomOf
        }
    })
}

/**
 * The bottom row: the play/pause button at the bottom start corner, keeping the size it was given,
 * and the progress view filling the rest of the row beside it.
 */
internal fun addControlRow(
    controller: ConstraintLayout,
    playPauseButton: OmniImageButton,
    progressView: OmniPlayerProgressView,
    contentPadding: Int,
    childSpacing: Int
) {
    val buttonParams = playPauseButton.layoutParams as? ConstraintLayout.LayoutParams
        ?: ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
    controller.addView(playPauseButton, buttonParams.apply {
        startToStart = PARENT_ID
        bottomToBottom = PARENT_ID
        marginStart = contentPadding
        bottomMargin = contentPadding
    })
    controller.addView(progressView, ConstraintLayout.LayoutParams(0, WRAP_CONTENT).apply {
        startToEnd = playPauseButton.id
        endToEnd = PARENT_ID
        topToTop = playPauseButton.id
        bottomToBottom = playPauseButton.id
        marginStart = childSpacing
        marginEnd = contentPadding
    })
}

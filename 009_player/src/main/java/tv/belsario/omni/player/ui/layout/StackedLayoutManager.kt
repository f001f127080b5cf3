/*
 * Places the metadata at the top of the controller and, through addControlRow, the play/pause
 * button and progress row at the bottom, with optional backgrounds added first. The two sections
 * are not linked to each other, so the space between them stays empty.
 */
package tv.belsario.omni.player.ui.layout

import android.graphics.drawable.Drawable
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.WRAP_CONTENT
import tv.belsario.omni.components.OmniImageButton
import tv.belsario.omni.player.ui.OmniPlayerControllerView
import tv.belsario.omni.player.ui.OmniPlayerMetadataView
import tv.belsario.omni.player.ui.OmniPlayerProgressView

/**
 * Metadata at the top of the controller, the play/pause button and progress row at the bottom.
 */
class StackedLayoutManager : PlayerLayoutManager {
    override fun arrangeViews(
        controller: OmniPlayerControllerView,
        metadataView: OmniPlayerMetadataView,
        playPauseButton: OmniImageButton,
        progressView: OmniPlayerProgressView,
        bottomBackgroundDrawable: Drawable?,
        topBackgroundDrawable: Drawable?,
        contentPadding: Int,
        childSpacing: Int
    ) {
        // Starting at the parent's top, the top background also fills the contentPadding above the
        // metadata.
        addSectionBackground(controller, topBackgroundDrawable, PARENT_ID, metadataView.id)
        addSectionBackground(controller, bottomBackgroundDrawable, playPauseButton.id, PARENT_ID)
        // The metadata spans the padded width, and topMargin keeps it contentPadding below the
        // controller's top.
        controller.addView(metadataView, ConstraintLayout.LayoutParams(0, WRAP_CONTENT).apply {
            topToTop = PARENT_ID
            startToStart = PARENT_ID
            endToEnd = PARENT_ID
            topMargin = contentPadding
            marginStart = contentPadding
            marginEnd = contentPadding
        })
        addControlRow(controller, playPauseButton, progressView, contentPadding, childSpacing)
    }
}

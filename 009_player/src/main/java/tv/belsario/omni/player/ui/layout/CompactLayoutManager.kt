/*
 * Places the controller's sections for the compact arrangement: optional backgrounds first, then
 * the metadata stacked on the bottom control row that addControlRow builds. The metadata hangs
 * from the play/pause button's top, so a taller metadata grows upward from the row. Its
 * constraints name the metadata view's and button's ids, so both views need ids.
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
 * Everything at the bottom: the metadata sits right above the play/pause button and progress row.
 */
class CompactLayoutManager : PlayerLayoutManager {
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
        // Both bounds name the metadata, so this background covers the metadata alone and not the
        // gap below it; it names views not yet added, which ConstraintLayout resolves at layout.
        addSectionBackground(controller, topBackgroundDrawable, metadataView.id, metadataView.id)
        addSectionBackground(controller, bottomBackgroundDrawable, playPauseButton.id, PARENT_ID)
        // Width 0 makes the metadata fill the space between the two padded edges.
        controller.addView(metadataView, ConstraintLayout.LayoutParams(0, WRAP_CONTENT).apply {
            bottomToTop = playPauseButton.id
            startToStart = PARENT_ID
            endToEnd = PARENT_ID
            bottomMargin = childSpacing
            marginStart = contentPadding
            marginEnd = contentPadding
        })
        addControlRow(controller, playPauseButton, progressView, contentPadding, childSpacing)
    }
}

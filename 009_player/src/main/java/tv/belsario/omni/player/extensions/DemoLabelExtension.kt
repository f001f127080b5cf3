/*
 * Decorates a wrapped player with a fixed "Demo Video" label over the video. setContainer builds
 * the label, adds it to the container's player area, and then forwards the container to the
 * wrapped player. enterActiveMode and exitActiveMode first run the base extension's handling and
 * then show or hide the label. The label exists only after setContainer has run, so before that
 * the null-safe calls leave the mode changes to the base extension alone.
 */
package tv.belsario.omni.player.extensions

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat

import tv.belsario.omni.player.base.OmniPlayer
import tv.belsario.omni.player.base.OmniPlayerExtension
import tv.belsario.omni.player.model.PlayerConfig
import tv.belsario.omni.player.ui.BelsarioPlayerView
import tv.belsario.omni.designsystem.R
import tv.belsario.omni.designsystem.utils.dpToPx

class DemoLabelExtension(
    extendedPlayer: OmniPlayer,
    private val playerConfig: PlayerConfig,
) : OmniPlayerExtension(extendedPlayer) {
    /**
     * Null until setContainer runs, and each setContainer call points this at a newly built label.
     */
    private var demoLabel: TextView? = null

    override fun setContainer(container: BelsarioPlayerView) {
        demoLabel =
            TextView(container.context).apply {
                TextViewCompat.setTextAppearance(this, R.style.TextAppearance_Omni_Headline4)
                id = View.generateViewId()
                layoutParams =
                    ViewGroup
                        .MarginLayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                        ).apply {
                            // Margins and padding are given in dp and converted to pixels for the
                            // current display, so the label keeps the same physical offset from
                            // the top-start corner on any screen density.
                            marginStart = 45.dpToPx(context)
                            topMargin = 30.dpToPx(context)
                        }
                setBackgroundResource(tv.belsario.omni.player.R.drawable.video_title_bg)
                setPaddingRelative(
                    12.dpToPx(context),
                    6.dpToPx(context),
                    12.dpToPx(context),
                    6.dpToPx(context),
                )
                text = "Demo Video"
                setTextColor(ContextCompat.getColor(context, R.color.omni_tertiary))
            }
        container.playerContainer.addView(demoLabel)

        extendedPlayer.setContainer(container)
    }

    override fun enterActiveMode() {
        super.enterActiveMode()

        demoLabel?.apply {
            visibility = View.VISIBLE
        }
    }

    override fun exitActiveMode() {
        super.exitActiveMode()

        // GONE rather than INVISIBLE, so the label also gives up its layout space while the player
        // is not in active mode.
        demoLabel?.apply {
            visibility = View.GONE
        }
    }
}

package tv.belsario.omni.ui.pages.epg.internal

import android.text.Spanned
import tv.belsario.omni.epg.entity.ProgramGuideChannel

/** Simple data class implementing ProgramGuideChannel */
data class SimpleChannel(
    override val id: String,
    override val name: Spanned?,
    override val horizontalThumbnail: String?,
    override val verticalThumbnail: String?,
    // Optional background color of the channel logo, as a hex string.
    val logoBgHex: String?,
    override val videoUrl: String,
    val gamAssetKey: String
) : ProgramGuideChannel

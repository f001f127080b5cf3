package tv.belsario.omni.epg.entity

import android.text.Spanned

/** A channel: one row of the program guide. */
interface ProgramGuideChannel {
    val id: String
    val name: Spanned?
    val horizontalThumbnail: String?
    val verticalThumbnail: String?
    val videoUrl: String
}

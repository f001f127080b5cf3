package tv.belsario.omni.cms.model

/** Represents a live TV program */
data class LiveProgram(
    val id: Long,
    val title: String,
    val description: String,
    val startsAtMillis: Long,
    val endsAtMillis: Long,
    val channelId: String,
    val date: String,
    val isLive: Boolean = false
)

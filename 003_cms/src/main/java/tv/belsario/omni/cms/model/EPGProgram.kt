package tv.belsario.omni.cms.model

/** Represents a single program in the Electronic Program Guide */
data class EPGProgram(
    val id: String,
    val channelId: String,
    val title: String,
    val description: String,
    val startTime: String,
    val endTime: String,
    val duration: Long,
    val genre: String? = null,
    val rating: String? = null,
    val imageUrl: String? = null,
    val isLive: Boolean = false,
    val progress: Float = 0f
)

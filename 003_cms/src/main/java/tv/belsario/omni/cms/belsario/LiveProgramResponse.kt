package tv.belsario.omni.cms.belsario

/**
 * Belsario: Live program response
 */
data class LiveProgramResponse(
    val id: Int?,
    val title: String?,
    val description: String?,
    val since: String?,
    val till: String?,
    val channelUuid: String?,
    val isLiveEvent: Boolean?
)

package tv.belsario.omni.cms.belsario

/**
 * Belsario: Live channel specific data response
 */
data class LiveChannelSpecificDataResponse(
    val launchDate: String?,
    val channelNumber: Int?,
    val network: String?,
    val isHD: Boolean?,
    val is4K: Boolean?,
    val timezone: String?,
    val rating: ContentRatingResponse?,
    val epgUrl: String?,
    val currentProgram: LiveProgramResponse?,
    val programs: List<LiveProgramResponse>?,
    val streaming: StreamingConfigResponse?
)

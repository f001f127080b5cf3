package tv.belsario.omni.cms.model

/**
 * Query for getting live program details.
 * @param channelId The channel ID
 */
data class LiveProgramQuery(
    val channelId: String // Channel ID
) : OmniCMSQuery

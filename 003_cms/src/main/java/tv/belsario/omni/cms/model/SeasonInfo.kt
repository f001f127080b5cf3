/*
 * Groups episodes under a season number; the episode list defaults to empty.
 */
package tv.belsario.omni.cms.model

data class SeasonInfo(
    val seasonNumber: Int,
    val episodes: List<EpisodeInfo> = emptyList()
)

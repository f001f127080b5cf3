/*
 * Carries a single episode number, with value equality from being a data class.
 */
package tv.belsario.omni.cms.model

data class EpisodeInfo(val episodeNumber: Int)

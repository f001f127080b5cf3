/*
 * Gathers playback data for one video: streams keyed by string, subtitle and audio tracks,
 * optional DRM and accessibility details, quality choices and an optional error.
 */
package tv.belsario.omni.cms.model

data class StreamInfo(
    val videoId: String,
    val streams: Map<String, StreamUrl> = emptyMap(),
    val subtitles: List<SubtitleTrack> = emptyList(),
    val audioTracks: List<AudioTrack> = emptyList(),
    val drm: DRMInfo? = null,
    val accessibility: AccessibilityInfo? = null,
    val defaultQuality: String = "auto",
    val availableQualities: List<String> = emptyList(),
    val error: String? = null
)

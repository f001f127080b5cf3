package tv.belsario.omni.player.extensions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import tv.belsario.omni.cms.CMSManager
import tv.belsario.omni.cms.model.CMSResult
import tv.belsario.omni.cms.model.StreamInfo
import tv.belsario.omni.cms.model.StreamInfoQuery
import tv.belsario.omni.player.base.OmniPlayer
import tv.belsario.omni.player.base.OmniPlayerExtension
import tv.belsario.omni.player.model.PlayerPlaybackInfo
import tv.belsario.omni.player.utils.PlayerUtils
import tv.belsario.omni.utils.logging.Logger

/**
 * Resolves a GUID to a stream URL through the CMS before passing playback info to the wrapped
 * player. On any failure, the original info is passed through unchanged.
 */
class GUIDResolutionExtension(
    extendedPlayer: OmniPlayer,
    val cmsManager: CMSManager?,
) : OmniPlayerExtension(extendedPlayer) {
    // The lookup of the latest video; a newer setVideoInfo cancels it
    private var lookup: Job? = null

    override fun setVideoInfo(
        videoInfo: PlayerPlaybackInfo,
        onSet: (PlayerPlaybackInfo) -> Unit,
    ) {
        val guid = videoInfo.guid
        lookup?.cancel()
        // Null or blank GUIDs skip the lookup and are forwarded without launching a coroutine.
        if (guid.isNullOrBlank()) {
            // Pass through the video info as is
            extendedPlayer.setVideoInfo(videoInfo, onSet)
            return
        }

        // Fetch the stream info
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        // Each call gets its own scope on Main, so onSet and the wrapped player are reached on the
        // main thread. The scope is cancelled in finally once the lookup ends. A lookup cancelled
        // by a newer video passes nothing on.
        lookup = scope.launch {
            try {
                // Fetch the stream info
                val result = cmsManager?.executeQuery<StreamInfo>(StreamInfoQuery(videoId = guid))
                if (!isActive) return@launch
                when (result) {
                    is CMSResult.Success -> {
                        Logger.v(TAG, "StreamInfo fetched successfully: ${result.data}")
                        onStreamInfoLoaded(result.data, videoInfo, onSet)
                    }
                    else -> {
                        // A null cmsManager gives a null result and lands here, so the logged
                        // message is null.
                        Logger.e(TAG, "Failed to fetch StreamInfo: ${(result as? CMSResult.Error)?.message}")
                        // Pass through the video info as is
                        extendedPlayer.setVideoInfo(videoInfo, onSet)
                    }
                }
            } catch (e: Exception) {
                if (!isActive) return@launch
                Logger.e(TAG, "Exception thrown while fetching the stream info", e)
                // Pass through the video info as is
                extendedPlayer.setVideoInfo(videoInfo, onSet)
            } finally {
                // Clear scope
                scope.cancel("GUIDResolutionExtension coroutine scope cancelled")
            }
        }
    }

    /**
     * Copies every field from the original info except url. The url comes from
     * PlayerUtils.getStreamUrl over the returned streams.
     */
    private fun onStreamInfoLoaded(
        streamInfo: StreamInfo,
        videoInfo: PlayerPlaybackInfo,
        onSet: (PlayerPlaybackInfo) -> Unit,
    ) {
        // Construct the video info with resolved data
        val completeVideoInfo =
            PlayerPlaybackInfo(
                guid = videoInfo.guid,
                url = PlayerUtils.getStreamUrl(streamInfo.streams),
                title = videoInfo.title,
                programTitle = videoInfo.programTitle,
                subtitle = videoInfo.subtitle,
                description = videoInfo.description,
                posterUrl = videoInfo.posterUrl,
                verticalThumbnail = videoInfo.verticalThumbnail,
                isLive = videoInfo.isLive,
                startPositionMs = videoInfo.startPositionMs,
                customData = videoInfo.customData,
                metadata = videoInfo.metadata,
            )

        // Pass the video info to the extended player
        extendedPlayer.setVideoInfo(completeVideoInfo, onSet)
    }

    companion object {
        private const val TAG = "GUIDResolutionExtension"
    }
}

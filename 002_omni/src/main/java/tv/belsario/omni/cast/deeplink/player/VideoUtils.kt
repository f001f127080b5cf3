package tv.belsario.omni.cast.deeplink.player

import tv.belsario.omni.player.model.PlayerPlaybackInfo
import tv.belsario.screen.player.api.model.BelsarioVideoInfo

class VideoUtils {

    companion object {

        /**
         * The phone's video info as the player's playback info. Without a stream URL the player
         * resolves the id (a CMS video id) through the CMS.
         */
        fun convertBelsarioVideoInfoToPlayerPlaybackInfo(videoInfo: BelsarioVideoInfo, startPositionMs: Long): PlayerPlaybackInfo {
            return PlayerPlaybackInfo(
                guid = videoInfo.id,
                url = videoInfo.streamUrl,
                title = videoInfo.title,
                programTitle = videoInfo.title,
                description = videoInfo.description,
                posterUrl = videoInfo.imageUrl,
                isLive = videoInfo.isLive,
                startPositionMs = startPositionMs
            )
        }
    }
}

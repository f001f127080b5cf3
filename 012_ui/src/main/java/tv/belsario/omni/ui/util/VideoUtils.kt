/*
 * Maps a CMS Video into PlayerPlaybackInfo for the player. The video title fills both the title
 * and content title, and the thumbnail image's base URL becomes the poster. The description, live
 * flag and the caller's start position are passed through unchanged.
 */
package tv.belsario.omni.ui.util

import tv.belsario.omni.cms.model.Video
import tv.belsario.omni.player.model.PlayerPlaybackInfo

class VideoUtils {

  companion object {

    private val TAG = VideoUtils::class.java.getSimpleName()

    fun convertCMSVideoToPlaybackInfo(video: Video, startPositionMs: Long): PlayerPlaybackInfo {
      val videoId = video.id
      val videoUrl = ""
      val contentTitle = video.title
      val title = video.title
      val thumbnailUrl = video.images.thumbnail.baseUrl
      val isLiveContent = video.isLive

      // Remaining parameters keep their default values
      return PlayerPlaybackInfo(
          videoId,
          videoUrl,
          title,
          contentTitle,
          description = video.description,
          posterUrl = thumbnailUrl,
          isLive = isLiveContent,
          startPositionMs = startPositionMs
      )
    }
  }
}

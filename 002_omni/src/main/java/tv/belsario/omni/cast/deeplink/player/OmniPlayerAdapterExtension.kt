/*
 * Wraps an OmniPlayer and mirrors its state in the SDK's now-playing. The video is reported only
 * after the inner player calls back with the info it accepted, and it is cleared before the inner
 * player stops or is released.
 */
package tv.belsario.omni.cast.deeplink.player

import tv.belsario.omni.player.base.OmniPlayer
import tv.belsario.omni.player.base.OmniPlayerExtension
import tv.belsario.omni.player.model.PlayerPlaybackInfo
import tv.belsario.omni.player.model.PlayerStopReason
import tv.belsario.screen.player.api.BelsarioContinuityPlayer
import tv.belsario.screen.player.api.model.BelsarioVideoInfo

/**
 * Outermost player extension (PlayerConfig appends it): passes every call through and tells the
 * continuity SDK what is playing.
 */
class OmniPlayerAdapterExtension(player: OmniPlayer) : OmniPlayerExtension(player) {

    override fun setVideoInfo(videoInfo: PlayerPlaybackInfo, onSet: (PlayerPlaybackInfo) -> Unit) {
        // The SDK is given the info the inner player hands back, not the argument, so any change
        // the inner player made reaches the phone.
        extendedPlayer.setVideoInfo(videoInfo) { info ->
            BelsarioContinuityPlayer.getInstance().updateNowPlaying(
                BelsarioVideoInfo(info.guid, info.title, info.description, info.posterUrl, info.url, info.isLive)
            )
            onSet(info)
        }
    }

    override fun stop(reason: PlayerStopReason) {
        // This is cleared first, so the phone hears of the stop even if the inner stop throws.
        BelsarioContinuityPlayer.getInstance().updateNowPlaying(null)
        extendedPlayer.stop(reason)
    }

    override fun release() {
        BelsarioContinuityPlayer.getInstance().updateNowPlaying(null)
        extendedPlayer.release()
    }
}

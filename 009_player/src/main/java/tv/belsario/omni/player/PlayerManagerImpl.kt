/*
 * Drives one OmniPlayer, built once by PlayerFactory from the constructor arguments, together with
 * a BelsarioPlayerView that this class creates. setContainer must run before loadVideo, because
 * the view supplies the Context for initialize and shows load errors. Without a view, loadVideo
 * only validates the info and releases the player. Most calls forward straight to the player;
 * active mode, the progress bar and release also change the view.
 */
package tv.belsario.omni.player

import android.app.Application
import android.widget.FrameLayout

import androidx.appcompat.view.ContextThemeWrapper

import tv.belsario.omni.cms.CMSManager
import tv.belsario.omni.player.base.OmniPlayer
import tv.belsario.omni.player.base.PlaybackStateListener
import tv.belsario.omni.player.factory.PlayerFactory
import tv.belsario.omni.player.model.PlayerConfig
import tv.belsario.omni.player.model.PlayerPlaybackInfo
import tv.belsario.omni.player.model.PlayerPlaybackMetadata
import tv.belsario.omni.player.model.PlayerStopReason
import tv.belsario.omni.player.ui.BelsarioPlayerView
import tv.belsario.omni.utils.logging.Logger

class PlayerManagerImpl(
    applicationContext: Application,
    config: PlayerConfig,
    val cmsManager: CMSManager?
) : PlayerManager {

    private var videoPlayer: OmniPlayer = PlayerFactory().createPlayer(applicationContext, config, cmsManager)
    private var playerView: BelsarioPlayerView? = null

    override val player: OmniPlayer
        get() = videoPlayer

    companion object {
        private const val TAG = "PlayerManager"
    }

    /**
     * The view is built around the same player and added to the container before the player
     * receives it; errorListener goes only to the view constructor.
     */
    override fun setContainer(container: FrameLayout, errorListener: (FrameLayout) -> Unit) {
        Logger.v(TAG, "setContainer() called")
        val context = ContextThemeWrapper(container.context, 0)
        playerView = BelsarioPlayerView(context, videoPlayer, errorListener)
        container.addView(playerView)
        playerView?.let {
            videoPlayer.setContainer(it)
        }
    }

    /**
     * releasePlayer() runs first so loaded media is dropped before the player gives up the view;
     * the player's releaseContainer() is skipped when no view was ever set.
     */
    override fun releaseContainer() {
        Logger.v(TAG, "releaseContainer() called")
        releasePlayer()
        playerView?.let {
            videoPlayer.releaseContainer()
            playerView = null
        }
    }

    override fun loadVideo(videoInfo: PlayerPlaybackInfo) {
        // On invalid input the error appears only if a view is attached, and the player is left as
        // it was.
        if (!isVideoValid(videoInfo)) {
            Logger.v(TAG, "loadVideo() called with invalid videoInfo: $videoInfo")
            playerView?.showError("Mandatory details are empty")
            return
        }
        Logger.v(TAG, "loadVideo() called with guid: ${videoInfo.guid} url: ${videoInfo.url}")
        if (videoPlayer.isPlayerAvailable()) {
            videoPlayer.release()
        }

        playerView?.let {
            videoPlayer.initialize(it.context)
            // prepare(true) runs inside onSet, so preparation waits until the player reports the
            // info as set; it.init() runs as soon as setVideoInfo returns and does not wait for
            // onSet.
            videoPlayer.setVideoInfo(videoInfo) {
                Logger.v(TAG, "Video stream set with info: $it")
                videoPlayer.prepare(true)
            }
            it.init()
        }
    }

    override fun addPlayerStateListener(playerStateListener: PlaybackStateListener) {
        videoPlayer.addStateListener(playerStateListener)
    }

    override fun removePlayerStateListener(playerStateListener: PlaybackStateListener) {
        videoPlayer.removeStateListener(playerStateListener)
    }

    /**
     * Only guid is checked, and the url is ignored: null fails before reaching !!, and a guid of "
     * " fails isNotBlank.
     */
    private fun isVideoValid(videoInfo: PlayerPlaybackInfo): Boolean {
        return videoInfo.guid != null && videoInfo.guid!!.isNotBlank()
    }

    override fun enterActiveMode() {
        Logger.v(TAG, "enterActiveMode() called")
        videoPlayer.enterActiveMode()
        // Focus is requested so key events reach the view while active; exitActiveMode removes
        // focusability but never calls clearFocus.
        playerView?.isFocusable = true
        playerView?.isFocusableInTouchMode = true
        playerView?.requestFocus()
        playerView?.enableProgressBar(true)
    }

    override fun exitActiveMode() {
        Logger.v(TAG, "exitActiveMode() called")
        videoPlayer.exitActiveMode()
        playerView?.isFocusable = false
        playerView?.isFocusableInTouchMode = false
        playerView?.enableProgressBar(false)
    }

    override fun updateVideoMetadata(metadata: PlayerPlaybackMetadata) {
        videoPlayer.updateVideoMetadata(metadata)
    }

    override fun play() {
        videoPlayer.play()
    }

    override fun pause() {
        videoPlayer.pause()
    }

    override fun isPlaying(): Boolean {
        return videoPlayer.isPlaying()
    }

    override fun setStopHandler(handler: ((PlayerStopReason) -> Unit)?) {
        videoPlayer.setStopHandler(handler)
    }

    override fun stop(reason: PlayerStopReason) {
        videoPlayer.stop(reason)
    }

    override fun areControlsVisible(): Boolean = videoPlayer.areControlsVisible()

    override fun enableProgressBar() {
        playerView?.enableProgressBar(true)
    }

    /**
     * The view is destroyed only together with a player release; when isPlayerAvailable() is false
     * neither happens, and playerView stays set so releaseContainer can still detach it.
     */
    override fun releasePlayer() {
        if (videoPlayer.isPlayerAvailable()) {
            videoPlayer.release()
            playerView?.destroy()
        }
    }
}

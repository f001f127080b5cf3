package tv.belsario.omni.player.base

import tv.belsario.omni.player.model.PlayerPlaybackInfo
import tv.belsario.omni.player.model.PlayerState

/**
 * Every callback has an empty default, so listeners override only the events they need.
 */
interface PlaybackStateListener {
    fun onPlaybackProgress(position: Long, duration: Long, isPlaying: Boolean) {}
    fun onPlayerStateChanged(state: PlayerState) {}
    fun onUserTextReceived(userText: String) {}
    fun onVolumeChanged(percentage: Int) {}
    fun onPlayerError(message: String) {}
    fun onPlaybackReady(videoInfo: PlayerPlaybackInfo) {}
    fun onPlaybackStarted() {}
    fun onPlaybackPaused() {}
    fun onPlaybackResumed() {}
    fun onPlaybackBuffering() {}
    fun onPlaybackCompleted() {}
    /**
     * Requested and performed seeks are reported separately, each with its start and target
     * position.
     */
    fun onSeekRequested(fromPosition: Long, toPosition: Long) {}
    fun onSeekPerformed(fromPosition: Long, toPosition: Long) {}
    
    // Ad lifecycle callbacks
    /**
     * Called when an ad starts playing
     */
    fun onAdStarted() {}
    
    /**
     * Called during ad playback to report progress
     * 
     * @param position Current position within the ad
     * @param duration Total duration of the ad
     */
    fun onAdProgress(position: Long, duration: Long) {}
    
    /**
     * Called when an ad completes
     */
    fun onAdCompleted() {}
}

package tv.belsario.omni.ui.pages.player

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import tv.belsario.omni.player.PlayerManager
import tv.belsario.omni.player.base.PlaybackStateListener
import tv.belsario.omni.player.model.PlayerPlaybackInfo
import tv.belsario.omni.player.model.PlayerState
import tv.belsario.omni.player.model.PlayerStopReason
import tv.belsario.omni.ui.databinding.FragmentPlayerBinding
import tv.belsario.omni.ui.pages.base.OmniFragment
import tv.belsario.omni.ui.util.AlertManager

class OmniPlayerFragment : OmniFragment() {

  private lateinit var binding: FragmentPlayerBinding

  private var playerManager: PlayerManager? = null

  var playbackInfo: PlayerPlaybackInfo? = null

  private var playbackStarted = false

  // Set by onPause, which only pauses the player, and cleared by onStop, which releases it
  private var pausedWithoutStop = false

  override fun loadScreenContent() {
    // Check for network connectivity
    val isConnected =
        managerHostDelegate?.environmentManager?.isConnectedToInternet() ?: false
    if (isConnected) {
      // A missing host delegate or environment manager counts as offline.
      setVideo()
    } else {
      onNetworkUnavailable()
    }
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?,
  ): View {
    Log.v(TAG, "onCreateView()")
    binding = FragmentPlayerBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    Log.v(TAG, "onViewCreated()")
    // Until this runs, playerManager is null and the player calls in updateArguments do nothing.
    playerManager = managerHostDelegate?.playerManager
    updateNavBar(isVisible = false)
  }

  private fun checkArguments() {
    loadScreenContent()
  }

  private fun setVideo() {
    // This is also true when playbackInfo itself is null, so a missing argument leads back too.
    if ((playbackInfo?.guid == null && playbackInfo?.url == null)) {
      Log.v(TAG, "Video GUID and url are empty")
      navBack()
      return
    }
    // Starts loading video into player if one of guid or url is specified
    playbackInfo?.let { startLoadingVideo(playerPlaybackInfo = it) }
  }

  private fun startLoadingVideo(playerPlaybackInfo: PlayerPlaybackInfo) {
    playerManager?.enterActiveMode()
    playerManager?.loadVideo(videoInfo = playerPlaybackInfo)
  }

  fun updateArguments(info: PlayerPlaybackInfo) {
    playbackInfo = info
    checkArguments()
  }

  override fun handleBackKeyEvent(): Boolean {
    // Back key should hide the player controls if they are visible, otherwise navigate back
    val areControlsVisible = playerManager?.player?.areControlsVisible() ?: false
    Log.v(
        TAG,
        "handleBackKeyEvent: areControlsVisible = $areControlsVisible",
    )
    if (areControlsVisible) {
      playerManager?.player?.hideControls()
    } else {
      navBack()
    }
    // The key is always consumed, whether controls were hidden or navigation happened.
    return true
  }

  /**
   * Tracks whether playback has started and navigates back once a started playback has ended.
   */
  private val playerStateListener =
      object : PlaybackStateListener {

        override fun onPlayerStateChanged(state: PlayerState) {
          if (state == PlayerState.STATE_ENDED) {
            Log.v(TAG, "Player ended, navigating back")
            // An ENDED state reported before INITIAL_READY has been seen is ignored, so it never
            // navigates away.
            if (!playbackStarted) {
              Log.v(TAG, "Playback not started, do nothing")
              return
            }
            // Reset first so a second ENDED for the same playback does not navigate back twice.
            playbackStarted = false
            activityDelegate?.navBack()
            activityDelegate?.updateNavBarVisibility(shouldShow = true)
          } else if (state == PlayerState.STATE_INITIAL_READY) {
            Log.v(TAG, "Player is ready")
            playbackStarted = true
          }
        }

        override fun onPlayerError(message: String) {
          Log.e(TAG, "Player error: $message")
        }
      }

  override fun onStart() {
    super.onStart()
    Log.v(TAG, "onStart()")
    keepScreenOn(true)
    playerManager
        ?.player
        ?.setStopHandler { stopReason: PlayerStopReason ->
          Log.v(TAG, "Stop handler invoked - stopping player and releasing resources")
          handleStop()
        }
    playerManager?.setContainer(binding.playerScreenViewContainer) { container: FrameLayout
      ->
      // Show the error alert only while connected to the internet.
      val isConnected =
          managerHostDelegate?.environmentManager?.isConnectedToInternet() ?: false
      // Offline, no alert is shown here.
      if (!isConnected) return@setContainer
      // Raised so the alert is drawn above the player view.
      container.bringToFront()
      AlertManager.show(
          container,
          AlertManager.AlertType.UNABLE_TO_PLAY,
          {
            navBack()
            AlertManager.dismiss()
          },
          {
            // Retry reloads the same playbackInfo.
            setVideo()
            AlertManager.dismiss()
          },
      )
    }
    // The listener is removed in release() from onStop, so each start adds exactly one
    // registration.
    playerManager?.addPlayerStateListener(playerStateListener)
    // The player is released in onStop, so every start loads the video again from playbackInfo.
    checkArguments()
  }

  override fun onResume() {
    super.onResume()
    Log.v(TAG, "onResume()")
    // onPause only paused the player, so a resume without a stop plays on from where it was.
    if (pausedWithoutStop) playerManager?.player?.play()
  }

  override fun onPause() {
    super.onPause()
    Log.v(TAG, "onPause()")
    // Only pauses here; resources are freed in onStop.
    playerManager?.player?.pause()
    pausedWithoutStop = true
  }

  override fun onStop() {
    super.onStop()
    Log.v(TAG, "onStop()")
    keepScreenOn(false)
    pausedWithoutStop = false
    // Remove stop handler as the fragment is being stopped
    playerManager?.player?.setStopHandler(null)
    release()
  }

  private fun handleStop() {
    // Invoked by the player's stop handler; releases all resources and navigates back.
    Log.v(TAG, "handleStop()")
    // The handler is cleared before stop() so that, if stopping fires it, handleStop is not
    // entered again.
    playerManager?.player?.setStopHandler(null)
    playerManager?.player?.stop(reason = PlayerStopReason.REASON_INTERRUPTED)
    release()
    activityDelegate?.navBack()
    activityDelegate?.updateNavBarVisibility(shouldShow = true)
  }

  companion object {
    private val TAG = OmniPlayerFragment::class.java.simpleName
  }

  private fun release() {
    Log.v(TAG, "release()")
    playerManager?.releasePlayer()
    playerManager?.releaseContainer()
    playerManager?.removePlayerStateListener(playerStateListener)
  }
}

/*
 * Inserts itself between callers and a wrapped player, relaying the base player's state callbacks
 * and self-derived polling events to a list of PlaybackStateListener objects. initialize registers
 * this object as the base player's state listener; release detaches it, and the lifecycle calls
 * are forwarded to the wrapped player. Polling starts once two things are both true, in either
 * order: the player has reported STATE_INITIAL_READY, and at least one listener is registered. It
 * stops on end, error, release or removal of the last listener. Each poll compares fresh readings
 * against remembered playing, position and ad flags to infer pause, resume, seek, progress and ad
 * transitions.
 */
package tv.belsario.omni.player.extensions

import android.content.Context
import android.os.Handler
import android.os.Looper
import tv.belsario.omni.player.base.OmniPlayer
import tv.belsario.omni.player.base.OmniPlayerExtension
import tv.belsario.omni.player.base.PlaybackStateListener
import tv.belsario.omni.player.base.PlayerStateListener
import tv.belsario.omni.player.model.PlayerPlaybackInfo
import tv.belsario.omni.player.model.PlayerState
import tv.belsario.omni.utils.logging.Logger

/**
 * A player extension that enables playback state monitoring.
 *
 * Wraps an OmniPlayer and adds playback monitoring capabilities.
 * Polls the player every 1 second to detect play/pause changes, seeks,
 * progress and ad playback, then notifies registered listeners.
 *
 * **Monitoring Lifecycle:**
 * Monitoring automatically starts when a listener is added AND the player is ready.
 * It automatically stops when:
 * - All listeners are removed
 * - Playback completes or an error occurs
 *
 * **Usage:**
 * ```kotlin
 * val extension = PlaybackMonitoringExtension(basePlayer, applicationContext)
 * extension.addStateListener(myListener)
 * extension.initialize(context)
 * ```
 */
class PlaybackMonitoringExtension(
    extendedPlayer: OmniPlayer,
    protected val applicationContext: Context
) : OmniPlayerExtension(extendedPlayer), PlayerStateListener {

    companion object {
        private const val TAG = "PlaybackMonitoringExt"
        private const val MONITORING_INTERVAL_MS = 1000L
        /**
         * A poll counts as a seek when the position moved more than this far from the expected
         * 1000 ms advance, so any delta outside -1000 to 3000 ms.
         */
        private const val SEEK_DETECTION_THRESHOLD_MS = 2000L
    }

    // Video info of the current playback session
    protected var currentVideoInfo: PlayerPlaybackInfo? = null

    /**
     * Bound to the main looper, so every poll runs on the main thread whichever thread started
     * monitoring.
     */
    private val updateHandler = Handler(Looper.getMainLooper())
    /**
     * Guards against posting the runnable twice and tells a running poll whether to reschedule
     * itself.
     */
    private var isMonitoringActive = false
    private var isInitialized = false
    /**
     * Set only by STATE_INITIAL_READY and cleared by end, error and release; addStateListener
     * reads it to decide whether to start polling.
     */
    private var isPlayerReady = false
    private val stateListeners = mutableListOf<PlaybackStateListener>()

    // State tracking
    private var wasPlaying = false
    /**
     * startMonitoring reseeds these baselines, so the first poll compares against the state at
     * start rather than stale values.
     */
    private var lastPositionMs = 0L
    private var lastPlayerState: PlayerState? = null
    private var wasPlayingAd = false

    /**
     * Return the number of state listeners.
     */
    val listenerCount: Int
        get() = stateListeners.size

    /**
     * Add a state listener to receive monitoring notifications.
     */
    override fun addStateListener(listener: PlaybackStateListener) {
        // Duplicates are ignored, so each listener hears an event once.
        if (!stateListeners.contains(listener)) {
            // Captured before the add, so only the change from zero to one listener can start
            // polling; if the player is not ready yet, STATE_INITIAL_READY starts it later.
            val wasEmpty = stateListeners.isEmpty()
            stateListeners.add(listener)
            Logger.d(TAG, "State listener added: ${listener::class.simpleName} (total: ${stateListeners.size})")

            if (wasEmpty && isPlayerReady) {
                Logger.d(TAG, "First listener added - starting monitoring")
                startMonitoring()
            }
        }
    }

    /**
     * Remove a state listener.
     */
    override fun removeStateListener(listener: PlaybackStateListener) {
        // remove returns false for an unknown listener, and then nothing changes.
        if (stateListeners.remove(listener)) {
            Logger.d(TAG, "State listener removed: ${listener::class.simpleName} (remaining: ${stateListeners.size})")

            if (stateListeners.isEmpty()) {
                Logger.d(TAG, "Last listener removed - stopping monitoring")
                stopMonitoring()
            }
        }
    }

    /**
     * Check if polling should be active.
     */
    private fun shouldMonitor(): Boolean {
        return stateListeners.isNotEmpty()
    }

    override fun initialize(context: Context) {
        // A repeated call only re-initializes the wrapped player and does not register this
        // listener again.
        if (isInitialized) {
            Logger.w(TAG, "Already initialized")
            extendedPlayer.initialize(context)
            return
        }

        isInitialized = true
        Logger.d(TAG, "PlaybackMonitoringExtension initialized")

        // Set this class as the base player's listener to receive events
        getBasePlayer().setPlayerStateListener(this)

        // Initialize the base player
        extendedPlayer.initialize(context)
    }

    /**
     * Listeners stay registered, so those added before a new video still hear it; they leave
     * through removeStateListener.
     */
    override fun release() {
        // Stopping first removes any pending poll before the readiness flags are cleared and the
        // base player's events are detached.
        stopMonitoring()
        isInitialized = false
        isPlayerReady = false
        getBasePlayer().setPlayerStateListener(null)
        Logger.d(TAG, "PlaybackMonitoringExtension released")
        extendedPlayer.release()
    }

    /**
     * Set video info for this playback session.
     */
    override fun setVideoInfo(videoInfo: PlayerPlaybackInfo, onSet: (PlayerPlaybackInfo) -> Unit) {
        // Kept so a later ready state can hand it to listeners through onPlaybackReady.
        currentVideoInfo = videoInfo
        extendedPlayer.setVideoInfo(videoInfo) { info -> onSet(info) }
    }

    /**
     * Start polling player state.
     */
    private fun startMonitoring() {
        if (isMonitoringActive) {
            Logger.w(TAG, "Monitoring already active")
            return
        }

        if (!shouldMonitor()) {
            Logger.w(TAG, "Cannot start monitoring - no listeners registered")
            return
        }

        // Seeding the baselines means the first poll reports no pause, seek or ad start unless
        // something changed after this point.
        isMonitoringActive = true
        wasPlaying = extendedPlayer.isPlaying()
        lastPositionMs = extendedPlayer.getCurrentPosition()
        wasPlayingAd = extendedPlayer.isPlayingAd()

        // Posted rather than run inline, so the first poll happens on the next main-loop turn and
        // then reschedules itself.
        updateHandler.post(monitoringRunnable)
        Logger.d(TAG, "Monitoring started - polling every ${MONITORING_INTERVAL_MS}ms (${stateListeners.size} listeners)")
    }

    /**
     * Stop polling player state.
     */
    private fun stopMonitoring() {
        if (!isMonitoringActive) {
            return
        }

        isMonitoringActive = false
        // Drops a queued poll; a poll already running sees the cleared flag and does not
        // reschedule.
        updateHandler.removeCallbacks(monitoringRunnable)
        Logger.d(TAG, "Monitoring stopped")
    }

    /**
     * Polling runnable that queries player state at regular intervals.
     */
    private val monitoringRunnable = object : Runnable {
        override fun run() {
            if (!isMonitoringActive) {
                return
            }

            try {
                // Each value is read once per poll, so every comparison in this pass uses the same
                // snapshot.
                val currentPosition = extendedPlayer.getCurrentPosition()
                val duration = extendedPlayer.getDuration()
                val isPlaying = extendedPlayer.isPlaying()
                val isPlayingAd = extendedPlayer.isPlayingAd()

                // Detect playback state changes
                if (isPlaying != wasPlaying) {
                    if (isPlaying) {
                        Logger.d(TAG, "→ Playback RESUMED")
                        notifyListeners { it.onPlaybackResumed() }
                    } else {
                        Logger.d(TAG, "→ Playback PAUSED")
                        notifyListeners { it.onPlaybackPaused() }
                    }
                    wasPlaying = isPlaying
                }

                // Detect seeking (large position jumps)
                val positionDelta = currentPosition - lastPositionMs
                val expectedDelta = MONITORING_INTERVAL_MS
                // Example: from 10000 to 11000 gives a delta of 1000 and no seek; paused at 10000
                // gives a difference of 1000 and no seek; jumping to 40000 gives 29000, and back
                // to 5000 gives 6000, and both count as seeks.
                val isSeek = kotlin.math.abs(positionDelta - expectedDelta) > SEEK_DETECTION_THRESHOLD_MS

                // A jump to position 0 is never reported as a seek.
                if (isSeek && currentPosition > 0) {
                    Logger.d(TAG, "→ Seek detected: $lastPositionMs → $currentPosition")
                    notifyListeners { it.onSeekPerformed(lastPositionMs, currentPosition) }
                }

                // Updated on every poll, whether or not a seek was detected.
                lastPositionMs = currentPosition

                // Report progress
                if (duration > 0) {
                    // Skipped when the duration is zero or negative, so progress is only reported
                    // for content of known length.
                    notifyListeners { it.onPlaybackProgress(currentPosition, duration, isPlaying) }
                }

                // Ad detection
                if (isPlayingAd) {
                    // onAdStarted fires once on the transition, while onAdProgress repeats on
                    // every poll during the ad if the ad duration is positive.
                    if (!wasPlayingAd) {
                        Logger.d(TAG, "→ Ad STARTED")
                        notifyListeners { it.onAdStarted() }
                    }
                    val adPosition = extendedPlayer.getAdPosition()
                    val adDuration = extendedPlayer.getAdDuration()
                    if (adDuration > 0) {
                        notifyListeners { it.onAdProgress(adPosition, adDuration) }
                    }
                } else if (wasPlayingAd && !isPlayingAd) {
                    // Fires once, on the first poll where the ad flag drops.
                    Logger.d(TAG, "→ Ad COMPLETED")
                    notifyListeners { it.onAdCompleted() }
                }
                wasPlayingAd = isPlayingAd
            } catch (e: Exception) {
                // The error is logged and swallowed. Baselines after the failing call are not
                // updated, so a pending change is reported on a later poll instead.
                Logger.e(TAG, "Error in monitoring loop", e)
            }

            // Schedule next poll
            if (isMonitoringActive) {
                // Runs after the catch, so a failing read does not end polling; the flag check
                // stops rescheduling if a listener callback stopped monitoring during this pass.
                updateHandler.postDelayed(this, MONITORING_INTERVAL_MS)
            }
        }
    }

    // Player event callbacks
    override fun onPlayerStateChanged(state: PlayerState) {
        Logger.d(TAG, "Player state changed: $state")
        // Every raw state reaches listeners before the specific handling below.
        notifyListeners { it.onPlayerStateChanged(state) }

        when (state) {
            // A later STATE_READY repeats onPlaybackReady but neither sets readiness nor starts
            // polling.
            PlayerState.STATE_READY -> {
                currentVideoInfo?.let { videoInfo ->
                    notifyListeners { it.onPlaybackReady(videoInfo) }
                }
            }

            PlayerState.STATE_INITIAL_READY -> {
                // Initial load complete
                isPlayerReady = true
                // With no video info set, ready is not reported, but polling still starts.
                currentVideoInfo?.let { videoInfo ->
                    notifyListeners { it.onPlaybackReady(videoInfo) }
                }

                // Start monitoring if we have listeners
                if (shouldMonitor()) {
                    Logger.d(TAG, "Player ready and listeners present - starting monitoring")
                    startMonitoring()
                } else {
                    Logger.d(TAG, "Player ready but no listeners - monitoring deferred until listener added")
                }
            }

            PlayerState.STATE_BUFFERING -> {
                notifyListeners { it.onPlaybackBuffering() }
            }

            PlayerState.STATE_ENDED -> {
                // After the end, a newly added listener cannot restart polling until the next
                // STATE_INITIAL_READY.
                isPlayerReady = false
                notifyListeners { it.onPlaybackCompleted() }
                stopMonitoring()
            }

            else -> {}
        }

        lastPlayerState = state
    }

    override fun onPlayerError(message: String) {
        Logger.e(TAG, "Player error: $message")
        // Readiness is cleared before listeners hear the error, so a listener added in response
        // does not restart polling.
        isPlayerReady = false
        stopMonitoring()
        notifyListeners { it.onPlayerError(message) }
    }

    override fun onUserTextReceived(text: String) {
        Logger.d(TAG, "User text received: $text")
        notifyListeners { it.onUserTextReceived(text) }
    }

    /**
     * Helper to safely notify all listeners.
     */
    private inline fun notifyListeners(crossinline action: (PlaybackStateListener) -> Unit) {
        // The copy lets listeners add or remove themselves inside a callback, with the change
        // taking effect at the next notification. The try inside the loop keeps one failing
        // listener from blocking the rest.
        val listenersCopy = stateListeners.toList()
        listenersCopy.forEach { listener ->
            try {
                action(listener)
            } catch (e: Exception) {
                Logger.e(TAG, "Error notifying ${listener::class.simpleName}", e)
            }
        }
    }
}

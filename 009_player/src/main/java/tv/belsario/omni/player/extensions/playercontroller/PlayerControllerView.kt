/*
 * Builds an Android overlay for playback with a seek bar, position and duration labels, a
 * play/pause button, a live badge and a title. The player pushes state in through the
 * PlayerController methods: setUpMode picks the layout for VOD, DVR live or plain live, and
 * setProgress and setBufferedPosition move the bar. User actions go back out through the
 * ControllerListener. While the thumb is being dragged, a flag blocks incoming progress so the
 * player cannot move the thumb under the finger. show() arms a delayed hide on a main-thread
 * Handler; a drag cancels it and re-arms it when the drag ends.
 */
package tv.belsario.omni.player.extensions.playercontroller

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import java.util.Formatter
import java.util.Locale
import tv.belsario.omni.player.R
import tv.belsario.omni.player.base.PlayerController
import tv.belsario.omni.player.databinding.BelsarioPlayerControllerLayoutBinding
import tv.belsario.omni.player.model.PlayerPlaybackMetadata

/**
 * Custom player controller with a scrub bar and play/pause button.
 *
 * For VOD: Displays an interactive seek bar for scrubbing through content.
 * For non-DVR Live: Hides the seek bar, shows a LIVE indicator.
 *
 * The controller auto-hides after 10 seconds of inactivity.
 *
 * Implements [PlayerController].
 */
class PlayerControllerView(context: Context) :
    FrameLayout(context),
    PlayerController {

    companion object {
        private const val TAG = "BelsarioPlayerContrView"
        /**
         * Time after show() or the end of a drag before hideRunnable fires.
         */
        private const val AUTO_HIDE_DELAY_MS = 10_000L
    }

    // View binding
    private val binding: BelsarioPlayerControllerLayoutBinding =
        BelsarioPlayerControllerLayoutBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )

    // Auto-hide
    private val hideHandler = Handler(Looper.getMainLooper())
    /**
     * Skips hiding while a drag is in progress; onStopTrackingTouch arms a fresh hide once the
     * drag ends.
     */
    private val hideRunnable = Runnable {
        if (!isUserSeeking) hide()
    }

    // Listener
    private var controllerListener: PlayerController.ControllerListener? = null

    // State
    private var isLiveMode = false
    /**
     * Only read together with isLiveMode; the bar is updated for VOD, or for live when this is
     * true.
     */
    private var isDVRSupported = false
    private var isPlaying = false
    private var isUserSeeking = false

    private val formatBuilder = StringBuilder()
    /**
     * The Formatter appends into formatBuilder, so formatTime must clear the builder before each
     * use.
     */
    private val formatter = Formatter(formatBuilder, Locale.getDefault())

    init {
        // Starts hidden; only show() makes the overlay visible.
        binding.root.visibility = GONE
        setupViews()
    }

    private fun setupViews() {
        // Style the seekbar
        val wrapperSeekBar = binding.seekBar
        // mutate() gives this bar its own drawable state, so the bounds set below don't reach
        // other views that load the same resource.
        val customThumb = ContextCompat.getDrawable(wrapperSeekBar.context, R.drawable.seekbar_thumb)?.mutate()
        if (customThumb != null) {
            val thumbSize = dpToPx(14)
            customThumb.setBounds(0, 0, thumbSize, thumbSize)
            wrapperSeekBar.thumb = customThumb
            wrapperSeekBar.thumbOffset = 0
            wrapperSeekBar.progressDrawable = ContextCompat.getDrawable(
                wrapperSeekBar.context,
                R.drawable.custom_seekbar_progress
            )
            // Half-thumb padding with thumbOffset 0 keeps the thumb inside the view at both ends;
            // for example, 14dp at density 2.0 gives a 28px thumb and 14px of padding on each
            // side.
            val pad = thumbSize / 2
            wrapperSeekBar.setPadding(pad, wrapperSeekBar.paddingTop, pad, wrapperSeekBar.paddingBottom)
        }

        // Placeholder range, until setProgress receives a positive duration and sets max to that
        // many milliseconds.
        wrapperSeekBar.max = 100
        wrapperSeekBar.progress = 0
        wrapperSeekBar.secondaryProgress = 0

        // Track when user is dragging the seek bar
        wrapperSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser && seekBar != null) {
                    // Progress is already in milliseconds
                    val positionMs = progress.toLong()
                    // During a drag only the label follows the thumb; the player hears of the new
                    // position on release.
                    binding.currentPosition.text = formatTime(positionMs)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                Log.d(TAG, "onStartTrackingTouch - progress: ${seekBar?.progress}, max: ${seekBar?.max}")
                // Set before onSeekStarted so that any setProgress or setBufferedPosition arriving
                // mid-drag is ignored.
                isUserSeeking = true
                controllerListener?.onSeekStarted()
                cancelHideRunnable()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                Log.d(TAG, "onStopTrackingTouch - progress: ${seekBar?.progress}, max: ${seekBar?.max}")
                // Cleared before onSeekRequested so that the next setProgress updates the bar
                // again.
                isUserSeeking = false
                seekBar?.let {
                    val progressMs = it.progress.toLong()
                    Log.d(TAG, "Seeking to position: $progressMs ms")
                    controllerListener?.onSeekRequested(progressMs)
                }
                controllerListener?.onSeekEnded()
                // Re-arms the auto-hide that was cancelled when the drag started.
                scheduleHide()
            }
        })

        // Play/Pause button
        binding.customPlayPauseButton.setOnClickListener {
            controllerListener?.onPlayPauseClicked()
        }
    }

    // ---- PlayerController implementation ----

    override fun setControllerListener(listener: PlayerController.ControllerListener) {
        this.controllerListener = listener
    }

    override fun show() {
        // Visibility is set before the fade so that the alpha animation can be seen.
        binding.root.visibility = VISIBLE
        binding.root.animate()
            .alpha(1f)
            .setDuration(300)
        scheduleHide()
    }

    override fun hide() {
        binding.root.animate()
            .alpha(0f)
            .setDuration(300)
            .withEndAction {
                // GONE is applied only once the fade-out ends, so the controls stay visible while
                // fading.
                binding.root.visibility = GONE
            }
        // Drops any pending auto-hide so it doesn't fire again after a manual hide.
        cancelHideRunnable()
    }

    override fun isVisible(): Boolean {
        // Also requires full alpha, so this returns false while the overlay is fading in or out.
        return binding.root.visibility == VISIBLE && binding.root.alpha == 1f
    }

    override fun setPlayPauseState(isPlaying: Boolean) {
        this.isPlaying = isPlaying
        binding.customPlayPauseButton.setImageResource(
            if (isPlaying) R.drawable.pause else R.drawable.play
        )
    }

    override fun setProgress(position: Long, duration: Long) {
        if (isUserSeeking) {
            Log.d(TAG, "Skipping progress update - user is seeking")
            return
        }

        Log.d(TAG, "setProgress - position: ${position} ms, duration: ${duration} ms")

        // Plain live (live without DVR) leaves the bar untouched.
        if (!isLiveMode || isDVRSupported) {
            val seekBar = binding.seekBar
            if (duration > 0) {
                if (seekBar.max != duration.toInt()) {
                    // Bar units are milliseconds: a 90-minute item sets max to 5_400_000, and
                    // onStopTrackingTouch sends the progress straight on as a position in ms.
                    seekBar.max = duration.toInt()
                    Log.d(TAG, "SeekBar max set to: ${seekBar.max}")
                }
                // Keeps the thumb within 0..duration even if the reported position runs past the
                // end.
                val newProgress = position.toInt().coerceIn(0, duration.toInt())
                if (seekBar.progress != newProgress) {
                    seekBar.progress = newProgress
                    Log.d(TAG, "SeekBar progress set to: ${seekBar.progress}")
                }
            } else {
                // A zero or negative duration resets the bar to its placeholder.
                seekBar.max = 100
                seekBar.progress = 0
            }

            // Only the upper bound is clamped for the label: with position 61_000 and duration
            // 60_000 the label shows 01:00.
            val displayPosition = if (position > duration) duration else position
            binding.currentPosition.text = formatTime(displayPosition)
            binding.totalDuration.text = formatTime(duration)

            seekBar.visibility = VISIBLE
            binding.currentPosition.visibility = VISIBLE
            // DVR live shows the current position but no total.
            binding.totalDuration.visibility = if (!isLiveMode) VISIBLE else GONE

            seekBar.invalidate()
        }
    }

    override fun setBufferedPosition(bufferedPosition: Long) {
        if (!isUserSeeking && (!isLiveMode || isDVRSupported)) {
            val seekBar = binding.seekBar
            // Clamped to the current max, so while the placeholder range of 100 is in place any
            // buffered value larger than 100 shows as 100.
            val bufferedProgress = bufferedPosition.toInt().coerceIn(0, seekBar.max)
            seekBar.secondaryProgress = bufferedProgress
        }
    }

    override fun setUpMode(isLive: Boolean, isDVRSupported: Boolean) {
        this.isLiveMode = isLive
        this.isDVRSupported = isDVRSupported

        Log.d(TAG, "setUpMode - isLive: $isLive, isDVRSupported: $isDVRSupported")

        // Each branch sets every widget's visibility, so calling this again fully switches the
        // layout.
        if (isLive && !isDVRSupported) {
            // Non-DVR live: hide seekbar, show live bar
            binding.seekBar.visibility = GONE
            binding.liveBar.visibility = VISIBLE
            binding.vodBar.visibility = GONE
            binding.currentPosition.visibility = GONE
            binding.totalDuration.visibility = GONE
            binding.exoLive.visibility = VISIBLE
            binding.customPlayPauseButton.visibility = GONE
        } else if (isLive && isDVRSupported) {
            // DVR live: show seekbar and pause button
            binding.seekBar.visibility = VISIBLE
            binding.liveBar.visibility = GONE
            binding.vodBar.visibility = GONE
            binding.currentPosition.visibility = VISIBLE
            binding.totalDuration.visibility = GONE
            binding.exoLive.visibility = VISIBLE
            binding.customPlayPauseButton.visibility = VISIBLE
        } else {
            // VOD: show seekbar and time
            binding.seekBar.visibility = VISIBLE
            binding.liveBar.visibility = GONE
            binding.vodBar.visibility = GONE
            binding.currentPosition.visibility = VISIBLE
            binding.totalDuration.visibility = VISIBLE
            binding.exoLive.visibility = GONE
            binding.customPlayPauseButton.visibility = VISIBLE
        }

        // Ensure layout is refreshed
        if (binding.seekBar.visibility == VISIBLE) {
            // Posted so that the relayout runs after the visibility changes above have been
            // handled.
            binding.seekBar.post {
                binding.seekBar.requestLayout()
            }
        }
    }

    override fun updateMetadata(metadata: PlayerPlaybackMetadata) {
        // A null or blank title hides the label.
        binding.titleLabel.visibility = if (!metadata.programTitle.isNullOrBlank()) VISIBLE else GONE
        binding.titleLabel.text = metadata.programTitle ?: ""
    }

    /**
     * Resets the bar and labels to zero with the placeholder range; mode and visibility are left
     * as they are.
     */
    override fun initialize() {
        Log.d(TAG, "initialize")
        val seekBar = binding.seekBar
        seekBar.progress = 0
        seekBar.secondaryProgress = 0
        seekBar.max = 100
        binding.currentPosition.text = formatTime(0)
        binding.totalDuration.text = formatTime(0)
    }

    override fun release() {
        Log.d(TAG, "release")
        // After this, seek and button events no longer reach a listener until
        // setControllerListener is called again.
        cancelHideRunnable()
        controllerListener = null
    }

    override fun enterActiveMode() {
        // No-op
    }

    override fun exitActiveMode() {
        // Leaving active mode only hides the overlay.
        hide()
    }

    // ---- Private helpers ----

    private fun scheduleHide() {
        // Cancelling first keeps at most one hide pending, so each call restarts the full
        // 10-second delay.
        cancelHideRunnable()
        hideHandler.postDelayed(hideRunnable, AUTO_HIDE_DELAY_MS)
    }

    private fun cancelHideRunnable() {
        hideHandler.removeCallbacks(hideRunnable)
    }

    private fun formatTime(timeMs: Long): String {
        // Integer division truncates: 3_725_999 ms becomes 3725 s, that is 1 h 2 min 5 s, which
        // formats as "1:02:05".
        val totalSeconds = timeMs / 1000
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60

        formatBuilder.setLength(0)
        // Below one hour the hours are dropped, so 61_000 ms formats as "01:01".
        return if (hours > 0) {
            formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
        } else {
            formatter.format("%02d:%02d", minutes, seconds).toString()
        }
    }

    private fun dpToPx(dp: Int): Int {
        val density = context.resources.displayMetrics.density
        // Truncates: 14dp at density 2.625 gives 36.75, which becomes 36px.
        return (dp * density).toInt()
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        Log.d(TAG, "dispatchKeyEvent: ${event?.keyCode}, action: ${event?.action}")
        // Only logs the event; dispatch and consumption are left to FrameLayout.
        return super.dispatchKeyEvent(event)
    }
}

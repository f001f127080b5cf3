package tv.belsario.omni.player.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.view.ContextThemeWrapper
import androidx.constraintlayout.widget.ConstraintLayout
import tv.belsario.omni.components.OmniImageButton
import tv.belsario.omni.player.base.PlayerController
import tv.belsario.omni.player.base.PlayerController.ControllerListener
import tv.belsario.omni.player.model.PlayerPlaybackMetadata
import tv.belsario.omni.player.ui.layout.CompactLayoutManager
import tv.belsario.omni.player.ui.layout.PlayerLayoutManager
import tv.belsario.omni.player.ui.layout.StackedLayoutManager
import tv.belsario.omni.designsystem.R
import tv.belsario.omni.utils.logging.Logger

/**
 * OmniPlayerControllerView
 * 
 * Provides an overlay showing playback progress. It combines essential
 * playback information and controls into a visual component that displays playback
 * progress and media metadata.
 *
 * Key features:
 * - Progress bar with buffering indicator
 * - Media metadata display (title, description)
 * - DVR mode support
 * - Playback controls (play/pause)
 * - Seek support
 * - Auto-hide behavior when inactive
 *
 * XML attributes:
 * - omniPlayerLayoutType: Layout arrangement (stacked, compact)
 * - omniPlayerControllerBackgroundBottom: Background drawable for the controller bottom section
 * - omniPlayerControllerBackgroundTop: Background drawable for the controller top section
 * - omniPlayerContentPadding: Padding applied to the controller content
 * - omniPlayerAutoHideDelay: Time in milliseconds before controller auto-hides (default: 10000ms)
 * 
 * @see PlayerController
 * @see OmniPlayerMetadataView
 * @see OmniPlayerProgressView
 * @see PlayerLayoutManager
 */
class OmniPlayerControllerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.omniPlayerControllerViewStyle
) : ConstraintLayout(context, attrs, defStyleAttr), PlayerController {

    companion object {
        private const val TAG = "OmniPlayerController"
        private const val DEFAULT_AUTO_HIDE_DELAY = 10000L // 10 seconds
    }

    // Configuration data class for child element styles
    private data class ChildStyles(
        val metadataStyle: Int,
        val playPauseButtonStyle: Int,
        val playPauseButtonSize: Int,
        val progressStyle: Int,
        val childSpacing: Int
    )

    private val metadataView: OmniPlayerMetadataView
    private val playPauseButton: OmniImageButton
    private val progressView: OmniPlayerProgressView
    private lateinit var layoutManager: PlayerLayoutManager
    private var controllerListener: ControllerListener? = null

    private var isPlaying: Boolean = false
    private var autoHideDelayMs: Long = DEFAULT_AUTO_HIDE_DELAY
    /**
     * Bound to the main looper because hideRunnable changes view state.
     */
    private val hideHandler = Handler(Looper.getMainLooper())
    private var isUserSeeking = false // Track if user is currently seeking

    /**
     * Hiding is skipped during a drag rather than postponed; onStopTrackingTouch starts a fresh
     * timer, so the controller still hides once the drag ends.
     */
    private val hideRunnable = Runnable {
        // Only hide if user is not seeking
        if (!isUserSeeking) {
            hide()
        }
    }

    /**
     * Order matters: styles are read first so the children are built with their themed contexts,
     * and the children must exist before applyAttributes hands them to the layout manager.
     */
    init {
        // Pre-read child element styles from the style hierarchy
        val childStyles = readChildStyles(context, attrs, defStyleAttr)
        
        // Create child elements with the correct styles from the start
        metadataView = createMetadataView(context, childStyles.metadataStyle)
        playPauseButton = createPlayPauseButton(context, childStyles.playPauseButtonStyle, childStyles.playPauseButtonSize)
        progressView = createProgressView(context, childStyles.progressStyle)
        
        // Apply attributes and set up layout
        applyAttributes(context, attrs, defStyleAttr, childStyles)
        setupListeners()
        // Starting at GONE with alpha 0 makes the first show() fade in from fully transparent.
        visibility = View.GONE
        alpha = 0f
    }

    /**
     * Reads style resource IDs from the style hierarchy with fallback to defaults.
     * This ensures child elements are created with correct styles from the start.
     */
    private fun readChildStyles(context: Context, attrs: AttributeSet?, defStyleAttr: Int): ChildStyles {
        // This TypedArray is separate from the one in applyAttributes. Each is recycled before its
        // function returns.
        val a = context.obtainStyledAttributes(
            attrs,
            R.styleable.OmniPlayerControllerView,
            defStyleAttr,
            R.style.Widget_Omni_PlayerControllerView // Fallback to default controller style
        )
        
        val childStyles = ChildStyles(
            metadataStyle = a.getResourceId(
                R.styleable.OmniPlayerControllerView_omniPlayerMetadataStyle,
                R.style.Widget_Omni_PlayerMetadataView // Fallback to default
            ),
            playPauseButtonStyle = a.getResourceId(
                R.styleable.OmniPlayerControllerView_omniPlayerPlayPauseButtonStyle,
                R.style.Widget_Omni_ImageButton_PlayPause // Fallback to default
            ),
            playPauseButtonSize = a.getDimensionPixelSize(
                R.styleable.OmniPlayerControllerView_omniPlayerPlayPauseButtonSize,
                resources.getDimensionPixelSize(R.dimen.play_pause_button_size) // Fallback to default
            ),
            progressStyle = a.getResourceId(
                R.styleable.OmniPlayerControllerView_omniPlayerProgressStyle,
                R.style.Widget_Omni_PlayerProgressView // Fallback to default
            ),
            childSpacing = a.getDimensionPixelSize(
                R.styleable.OmniPlayerControllerView_omniChildSpacing,
                resources.getDimensionPixelSize(R.dimen.spacing_medium_1) // Fallback to default
            )
        )
        
        a.recycle()
        return childStyles
    }

    /**
     * Creates the metadata view with the specified style.
     */
    private fun createMetadataView(context: Context, styleRes: Int): OmniPlayerMetadataView {
        // The style is applied as a theme overlay, not as a default style, so the child and any
        // views it creates read their attributes from this theme.
        val themedContext = ContextThemeWrapper(context, styleRes)
        return OmniPlayerMetadataView(themedContext).apply {
            id = ConstraintLayout.generateViewId()
        }
    }

    /**
     * Creates the play/pause button with the specified style and size.
     */
    private fun createPlayPauseButton(context: Context, styleRes: Int, buttonSize: Int): OmniImageButton {
        Logger.d(TAG, "createPlayPauseButton - buttonSize: $buttonSize")
        val themedContext = ContextThemeWrapper(context, styleRes)
        // Passing 0 as defStyleAttr leaves the themed context as the only source of the button's
        // style.
        return OmniImageButton(themedContext, null, 0).apply {
            id = ConstraintLayout.generateViewId()
            visibility = View.VISIBLE
            // The layout params give a square button of the resolved size in pixels.
            layoutParams = ConstraintLayout.LayoutParams(buttonSize, buttonSize)
        }
    }

    /**
     * Creates the progress view with the specified style.
     */
    private fun createProgressView(context: Context, styleRes: Int): OmniPlayerProgressView {
        val themedContext = ContextThemeWrapper(context, styleRes)
        return OmniPlayerProgressView(themedContext, null, 0).apply {
            id = ConstraintLayout.generateViewId()
        }
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, childStyles: ChildStyles) {
        val a = context.obtainStyledAttributes(
            attrs,
            R.styleable.OmniPlayerControllerView,
            defStyleAttr,
            R.style.Widget_Omni_PlayerControllerView
        )
        
        // Initialize layout manager based on layout type
        val layoutType = a.getInt(R.styleable.OmniPlayerControllerView_omniPlayerLayoutType, 0)
        // 0 gives the stacked layout and 1 the compact one. Any other value falls back to stacked.
        layoutManager = when (layoutType) {
            0 -> StackedLayoutManager()
            1 -> CompactLayoutManager()
            else -> StackedLayoutManager()
        }

        // Get background drawable for controller (optional)
        val bottomBackgroundDrawable = a.getDrawable(R.styleable.OmniPlayerControllerView_omniPlayerControllerBackgroundBottom)
        val topBackgroundDrawable = a.getDrawable(R.styleable.OmniPlayerControllerView_omniPlayerControllerBackgroundTop)

        // Get content padding (with sensible default)
        val contentPadding = a.getDimensionPixelSize(
            R.styleable.OmniPlayerControllerView_omniPlayerContentPadding,
            resources.getDimensionPixelSize(R.dimen.omni_player_content_padding)
        )
        
        // Get auto-hide delay (with sensible default)
        autoHideDelayMs = a.getInt(
            R.styleable.OmniPlayerControllerView_omniPlayerAutoHideDelay,
            DEFAULT_AUTO_HIDE_DELAY.toInt()
        ).toLong()

        Logger.d(TAG, "applyAttributes - layoutType: $layoutType, contentPadding: $contentPadding, autoHideDelayMs: $autoHideDelayMs")

        // Apply layout
        layoutManager.arrangeViews(
            controller = this,
            metadataView = metadataView,
            playPauseButton = playPauseButton,
            progressView = progressView,
            bottomBackgroundDrawable = bottomBackgroundDrawable,
            topBackgroundDrawable = topBackgroundDrawable,
            contentPadding = contentPadding,
            childSpacing = childStyles.childSpacing
        )

        a.recycle()
    }

    private fun setupListeners() {
        // Play/Pause button click
        playPauseButton.setOnClickListener {
            controllerListener?.onPlayPauseClicked()
        }

        // Progress bar seek
        progressView.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Only drags update the time display here. Programmatic changes already went through
            // progressView.setProgress, and a null seekBar gives a duration of 0.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                Logger.d(TAG, "onProgressChanged - progress: $progress, fromUser: $fromUser")
                if (fromUser) {
                    // Update time display during user interaction
                    val duration = seekBar?.max?.toLong() ?: 0L
                    this@OmniPlayerControllerView.progressView.setProgress(progress.toLong(), duration)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                Logger.d(TAG, "onStartTrackingTouch")
                // The flag is set before the listener is told, so player progress and buffer
                // updates arriving mid-drag are dropped instead of moving the thumb.
                isUserSeeking = true // Mark that user is seeking
                controllerListener?.onSeekStarted()
                cancelHideRunnable() // Cancel any pending hide operations
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                Logger.d(TAG, "onStopTrackingTouch - progress: ${seekBar?.progress}")
                // The flag is cleared before the seek is requested, so progress reported for the
                // new position is not discarded. The listener always gets onSeekRequested before
                // onSeekEnded.
                isUserSeeking = false // Mark that user is no longer seeking
                seekBar?.let {
                    controllerListener?.onSeekRequested(it.progress.toLong())
                }
                controllerListener?.onSeekEnded()
                scheduleHide() // Reschedule auto-hide after user interaction
            }
        })
    }

    override fun setControllerListener(listener: ControllerListener) {
        this.controllerListener = listener // Store listener directly
    }

    /**
     * Each show() restarts the auto-hide timer. Visibility has to be VISIBLE before the fade, or
     * the animation would not be seen.
     */
    override fun show() {
        visibility = View.VISIBLE
        animate()
            .alpha(1f)
            .setDuration(300)
            .start()
        scheduleHide()
    }

    /**
     * GONE is set only when the fade ends. Until then the view stays laid out but fades out.
     */
    override fun hide() {
        animate()
            .alpha(0f)
            .setDuration(300)
            .withEndAction {
                visibility = View.GONE
            }
            .start()
        cancelHideRunnable()
    }

    override fun isVisible(): Boolean {
        // This is false while fading in or out, because alpha is exactly 1 only after the show
        // animation completes.
        return visibility == View.VISIBLE && alpha == 1f
    }

    override fun setPlayPauseState(isPlaying: Boolean) {
        this.isPlaying = isPlaying
        playPauseButton.setImageResource(
            if (isPlaying) tv.belsario.omni.player.R.drawable.pause else tv.belsario.omni.player.R.drawable.play
        )
    }

    override fun setProgress(position: Long, duration: Long) {
        Logger.d(TAG, "setProgress - position: $position, duration: $duration")
        // Position updates are ignored while dragging, so the thumb stays where the user holds it.
        if (isUserSeeking) {
            Logger.d(TAG, "Skipping progress update - user is seeking")
            return // Don't update progress while user is seeking
        }
        progressView.setProgress(position, duration)
    }

    override fun setBufferedPosition(bufferedPosition: Long) {
        if (isUserSeeking) return // Don't update buffered position while user is seeking
        progressView.setBufferedPosition(bufferedPosition)
    }

    override fun setUpMode(isLive: Boolean, isDVRSupported: Boolean) {
        Logger.d(TAG, "setUpMode - isLive: $isLive, isDVRSupported: $isDVRSupported")
        progressView.setMode(isLive, isDVRSupported)
        // Force layout update
        progressView.post {
            progressView.requestLayout()
        }
    }

    override fun updateMetadata(metadata: PlayerPlaybackMetadata) {
        metadataView.setMetadata(
            title = metadata.programTitle,
            description = metadata.description
        )
    }

    override fun initialize() {
        Logger.d(TAG, "initialize")
        // Reset progress view to default state
        progressView.seekBar.apply {
            // Resets to an empty bar on a 0–100 scale, with no buffered part and zero position and
            // duration.
            progress = 0
            secondaryProgress = 0
            max = 100
        }
        progressView.setProgress(0L, 0L)
    }

    /**
     * The view's visibility and contents are left as they are. Only the pending hide is cancelled
     * and the listener dropped, so later clicks and seeks go nowhere.
     */
    override fun release() {
        Logger.d(TAG, "release")
        cancelHideRunnable()
        controllerListener = null // Only remove the reference to the listener
    }

    override fun enterActiveMode() {
        // No-op for default controller view
    }

    /**
     * This hides with the same fade and cancels any pending auto-hide.
     */
    override fun exitActiveMode() {
        // Ensure controller is hidden when exiting active mode
        hide()
    }

    private fun scheduleHide() {
        // Cancelling first keeps at most one pending hide, so the delay always counts from the
        // latest call.
        cancelHideRunnable()
        hideHandler.postDelayed(hideRunnable, autoHideDelayMs)
    }

    private fun cancelHideRunnable() {
        hideHandler.removeCallbacks(hideRunnable)
    }


}

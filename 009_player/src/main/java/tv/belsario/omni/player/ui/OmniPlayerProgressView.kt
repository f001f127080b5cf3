package tv.belsario.omni.player.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.TextViewCompat
import java.util.Formatter
import java.util.Locale
import tv.belsario.omni.components.OmniBadge
import tv.belsario.omni.player.ui.layout.HorizontalProgressLayoutManager
import tv.belsario.omni.player.ui.layout.ProgressLayoutManager
import tv.belsario.omni.player.ui.layout.VerticalProgressLayoutManager
import tv.belsario.omni.designsystem.R
import tv.belsario.omni.utils.logging.Logger

/**
 * Progress bar component for video players.
 * Contains position text, seek bar, duration text, and live badge.
 *
 * Supports orientation switching (HORIZONTAL or VERTICAL) via omniProgressOrientation attribute.
 */
class OmniPlayerProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private data class ChildStyles(
        val positionTextAppearance: Int,
        val seekBarStyle: Int,
        val durationTextAppearance: Int,
        val liveBadgeStyle: Int,
        val spacing: Int
    )

    /**
     * Assigned once in applyAttributes during init, before any public method can run.
     */
    private lateinit var layoutManager: ProgressLayoutManager

    // Child views
    private val positionView: TextView
    /**
     * Public so callers can reach the seek bar directly, beyond the listener setter.
     */
    val seekBar: OmniSeekBar
    private val durationView: TextView
    private val liveBadge: OmniBadge

    // State
    private var isLive = false

    // DVR capability - when false in live mode, progress stays pinned to the live edge
    private var isDVRSupported = false

    // Formatter for time display (MM:SS or HH:MM:SS)
    private val formatBuilder = StringBuilder()
    /**
     * The locale is captured once at construction and used for digit formatting in every time
     * string.
     */
    private val formatter = Formatter(formatBuilder, Locale.getDefault())

    init {
        // Read all child styles in one pass
        val childStyles = readChildStyles(context, attrs, defStyleAttr)

        Logger.d(TAG, "Initialized with styles: $childStyles")

        // Create and configure child views with their styles and defaults
        positionView = createTextView(context, childStyles.positionTextAppearance)
        // All four children must exist before applyAttributes, because arrangeViews receives them
        // together.
        seekBar = createSeekBar(context, childStyles.seekBarStyle)
        durationView = createTextView(context, childStyles.durationTextAppearance)
        liveBadge = createLiveBadge(context, childStyles.liveBadgeStyle)

        // Apply layout attributes and assemble hierarchy
        applyAttributes(context, attrs, defStyleAttr, childStyles.spacing)
    }

    /**
     * Reads all child styles and the child spacing from attributes.
     */
    private fun readChildStyles(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ): ChildStyles {
        val a = context.obtainStyledAttributes(
            attrs,
            R.styleable.OmniPlayerProgressView,
            defStyleAttr,
            R.style.Widget_Omni_PlayerProgressView
        )
        val styles = ChildStyles(
            positionTextAppearance = a.getResourceId(
                R.styleable.OmniPlayerProgressView_omniPlayerPositionStyle,
                R.style.TextAppearance_Omni_Body
            ),
            seekBarStyle = a.getResourceId(
                R.styleable.OmniPlayerProgressView_omniPlayerSeekBarStyle,
                R.style.Widget_Omni_SeekBar
            ),
            durationTextAppearance = a.getResourceId(
                R.styleable.OmniPlayerProgressView_omniPlayerDurationStyle,
                R.style.TextAppearance_Omni_Body
            ),
            liveBadgeStyle = a.getResourceId(
                R.styleable.OmniPlayerProgressView_omniPlayerLiveBadgeStyle,
                R.style.Widget_Omni_Badge_Live
            ),
            spacing = a.getDimensionPixelSize(
                R.styleable.OmniPlayerProgressView_omniChildSpacing,
                context.resources.getDimensionPixelSize(R.dimen.omni_player_progress_spacing)
            )
        )
        // The TypedArray cannot be read after recycle, so every value is copied into ChildStyles
        // first.
        a.recycle()
        return styles
    }

    /**
     * Creates a TextView with ID and default text appearance, without adding to hierarchy.
     */
    private fun createTextView(context: Context, textAppearanceResId: Int): TextView {
        val textView = TextView(context)
        // A generated id lets the layout manager constrain these views inside the
        // ConstraintLayout.
        textView.id = generateViewId()
        TextViewCompat.setTextAppearance(textView, textAppearanceResId)
        return textView
    }

    /**
     * Creates an OmniSeekBar with ID and default configuration, without adding to hierarchy.
     */
    private fun createSeekBar(context: Context, styleResId: Int): OmniSeekBar {
        // The view is built in code with no defStyleAttr, so the style resource is applied as a
        // theme overlay for the view to read its attributes from.
        val themedContext = ContextThemeWrapper(context, styleResId)
        val omniSeekBar = OmniSeekBar(themedContext, null, 0)
        omniSeekBar.id = generateViewId()
        omniSeekBar.visibility = VISIBLE
        // The seek bar never takes focus itself.
        omniSeekBar.isFocusable = false
        omniSeekBar.isFocusableInTouchMode = false
        return omniSeekBar
    }

    /**
     * Creates an OmniBadge with ID and default configuration, without adding to hierarchy.
     */
    private fun createLiveBadge(context: Context, styleResId: Int): OmniBadge {
        val themedContext = ContextThemeWrapper(context, styleResId)
        val omniBadge = OmniBadge(themedContext, null, 0)
        omniBadge.id = generateViewId()
        omniBadge.visibility = GONE
        return omniBadge
    }

    /**
     * Reads orientation from attributes and assembles the hierarchy via layout manager.
     * Called after all views are created.
     */
    private fun applyAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, spacing: Int) {
        val a = context.obtainStyledAttributes(
            attrs,
            R.styleable.OmniPlayerProgressView,
            defStyleAttr,
            R.style.Widget_Omni_PlayerProgressView
        )

        // Read orientation attribute
        val orientation = a.getInt(R.styleable.OmniPlayerProgressView_omniProgressOrientation, 0)

        // Create layout manager based on orientation (0 = horizontal, 1 = vertical)
        layoutManager = when (orientation) {
            0 -> HorizontalProgressLayoutManager()
            // Any orientation value other than 1 gives the horizontal layout.
            1 -> VerticalProgressLayoutManager()
            else -> HorizontalProgressLayoutManager()
        }

        // Assemble hierarchy via layout manager
        layoutManager.arrangeViews(this, positionView, seekBar, durationView, liveBadge, spacing)

        // Orientation is the only value read from this second TypedArray, and it is already
        // consumed.
        a.recycle()

        // Initialize with zeros
        positionView.text = formatTime(0)
        durationView.text = formatTime(0)
    }

    /**
     * Update progress display.
     * In DVR/VOD mode: sets seekBar.max to duration, seekBar.progress to position.
     * In Live mode (DVR not supported): sets seekBar.progress to max (always at live edge).
     *
     * @param position Current playback position in milliseconds
     * @param duration Total duration in milliseconds (used as max/window size)
     */
    fun setProgress(position: Long, duration: Long) {
        // When duration is zero or negative, max and progress keep their previous values, but both
        // texts are still rewritten below.
        if (duration > 0) {
            seekBar.max = duration.toInt()
            // DVR mode: update position from player
            // Pure Live mode: always show progress at max (live edge)
            val isPureLive = isLive && !isDVRSupported
            // Pure live pins the thumb at the end by using duration itself as the progress.
            val progressValue = if (isPureLive) duration else position

            // Clamps into 0..duration. A position of 5000 with a duration of 3000 shows 3000, and
            // a negative position shows 0.
            seekBar.progress = progressValue.toInt().coerceIn(0, duration.toInt())
        }
        positionView.text = formatTime(position)
        durationView.text = formatTime(duration)
    }

    /**
     * Update buffered position (secondary progress).
     * Call this periodically to show how much has been buffered.
     */
    fun setBufferedPosition(buffered: Long) {
        // Clamps against whatever max the last positive-duration setProgress left. Before that,
        // the SeekBar's own default max applies.
        seekBar.secondaryProgress = buffered.toInt().coerceIn(0, seekBar.max)
    }

    /**
     * Set visibility mode for live vs DVR/VOD.
     * In live mode: shows LIVE badge, hides time.
     * In live mode without DVR: moves the seek bar to its max (live edge).
     *
     * @param isLive true if this is a live stream
     * @param isDVRSupported true if DVR seeking is supported (user can seek back in buffer)
     */
    fun setMode(isLive: Boolean, isDVRSupported: Boolean) {
        Logger.d(TAG, "setMode() - isLive: $isLive, isDVRSupported: $isDVRSupported")

        this.isLive = isLive
        this.isDVRSupported = isDVRSupported

        // Pure live = sliding window live without DVR
        // When duration changes but DVR not supported, stay at max (live edge)
        val isPureLive = isLive && !isDVRSupported
        if (isPureLive) {
            // Uses the current max. The pin is refreshed on the next setProgress with a positive
            // duration.
            seekBar.progress = seekBar.max
        }

        // setProgress keeps writing the time texts while they are hidden, so they are current when
        // VOD mode shows them again.
        if (isLive) {
            // Show LIVE badge as indicator
            liveBadge.visibility = VISIBLE
            // Hide time views
            positionView.visibility = GONE
            durationView.visibility = GONE
        } else {
            // Hide LIVE badge
            liveBadge.visibility = GONE
            // Show time views
            positionView.visibility = VISIBLE
            durationView.visibility = VISIBLE
        }
    }

    /**
     * Set seek listener for scrubbing functionality.
     */
    fun setOnSeekBarChangeListener(listener: SeekBar.OnSeekBarChangeListener) {
        seekBar.setOnSeekBarChangeListener(listener)
    }

    /**
     * Format milliseconds to MM:SS or HH:MM:SS using StringBuilder and Formatter
     * for efficient, locale-aware time formatting.
     */
    private fun formatTime(ms: Long): String {
        // Integer division drops the milliseconds. For example, 3,725,000 ms is 3725 s, which is 1
        // h, 2 min and 5 s, shown as "1:02:05". 65,000 ms has no hours and is shown as "01:05".
        val totalSeconds = ms / 1000
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60

        // Formatter appends to formatBuilder, and the builder is shared by every call, so it must
        // be emptied first or each result would carry the text of earlier calls.
        formatBuilder.setLength(0)
        return if (hours > 0) {
            formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
        } else {
            formatter.format("%02d:%02d", minutes, seconds).toString()
        }
    }

    companion object {
        private const val TAG = "OmniPlayerProgressView"
    }
}

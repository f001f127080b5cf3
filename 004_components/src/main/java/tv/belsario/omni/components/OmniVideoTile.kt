/*
 * A focusable, styleable tile that shows one video's backdrop image and an optional colored badge.
 * It reports focus changes, center/Enter presses and D-pad Up to a single listener. The
 * constructor sets up the view, its theme styling, and its focus and key handling in that order.
 * setVideo then stores the video that the focus and key handlers read when an event arrives, so
 * before the first setVideo call no focus or click callback fires.
 */
package tv.belsario.omni.components

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.toColorInt
import androidx.core.widget.TextViewCompat
import tv.belsario.omni.cms.model.Badge
import tv.belsario.omni.cms.model.Video
import tv.belsario.omni.components.databinding.PlayListVideoTileBinding
import tv.belsario.omni.components.utils.GlideUtil
import tv.belsario.omni.designsystem.R

class OmniVideoTile @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    interface EventListener {
        fun onVideoClicked(video: Video)
        fun onVideoFocusChanged(hasFocus: Boolean, video: Video)
        fun onNavigateUp(): Boolean // Called for "up" navigation
    }

    companion object {
        private const val TAG = "VideoTile"
        private const val SHIMMER_DURATION_MS = 500L
    }

    /**
     * The child views are inflated and attached to this layout the first time any member reads the
     * binding. That can happen during init, when the style supplies a focus border or a badge
     * appearance.
     */
    private val binding by lazy {
        PlayListVideoTileBinding.inflate(LayoutInflater.from(context), this, true)
    }

    private var video: Video? = null
    private var eventListener: EventListener? = null

    init {
        setupView()
        applyStyles(attrs, defStyleAttr)
        setupFocusHandling()
        setupKeyListener()
    }

    /**
     * Calling this again on a reused tile swaps the video that later focus and click events
     * report. A null backdrop passes a null URL to GlideUtil.loadImage.
     */
    fun setVideo(video: Video) {
        this.video = video
        setLabelText(video.badge)
        GlideUtil.loadImage(binding.itemImage, video.images.backdrop?.baseUrl)
    }

    fun setEventListener(listener: EventListener) {
        this.eventListener = listener
    }

    private fun setupView() {
        isFocusable = true
        isFocusableInTouchMode = true
    }

    private fun applyStyles(attrs: AttributeSet?, defStyleAttr: Int) {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.OmniVideoTile,
            R.attr.omniVideoTileStyle,
            0
        )

        typedArray.getDrawable(R.styleable.OmniVideoTile_omniVideoTileFocusBorder)?.let {
            binding.focusBorder.background = it
        }

        val badgeStyle = typedArray.getResourceId(R.styleable.OmniVideoTile_omniVideoTileBadgeStyle, 0)
        if (badgeStyle != 0) {
            TextViewCompat.setTextAppearance(binding.label, badgeStyle)
        }

        typedArray.recycle()
    }

    private fun setupFocusHandling() {
        onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
            Log.d(TAG, "Focus changed: $hasFocus for video: ${video?.title}")
            binding.focusBorder.visibility = if (hasFocus) View.VISIBLE else View.INVISIBLE

            // This callback is skipped until setVideo has run, so the listener never gets a focus
            // change without a video.
            video?.let { currentVideo ->
                eventListener?.onVideoFocusChanged(hasFocus, currentVideo)
            }
        }
    }

    private fun setupKeyListener() {
        setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        // Handle up navigation; the event is not consumed
                        eventListener?.onNavigateUp()
                    }
                    KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                        // Handle click
                        video?.let { currentVideo ->
                            eventListener?.onVideoClicked(currentVideo)
                        }
                        // The press is consumed even when no video is set, so the view's own key
                        // handling does not also see it.
                        return@setOnKeyListener true
                    }
                }
            }
            false
        }
    }

    private fun setLabelText(badge: Badge) {
        // Blank covers empty and whitespace-only labels. For example, " " hides the label with
        // GONE, so it takes no space.
        if (badge.label.isBlank()) {
            binding.label.visibility = View.GONE
        } else {
            binding.apply {
                this.label.text = badge.label
                this.label.visibility = View.VISIBLE
                // badge.color must be a color string that toColorInt accepts, such as "#FF0000";
                // any other string makes it throw IllegalArgumentException.
                this.label.background = getBadgeBackground(badge.color.toColorInt())
            }
        }
    }

    /**
     * Each call builds a new rectangle with 2-pixel corners, so every badge gets its own drawable.
     */
    private fun getBadgeBackground(backgroundColor: Int): Drawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(backgroundColor)
            cornerRadius = 2f
        }
    }
}

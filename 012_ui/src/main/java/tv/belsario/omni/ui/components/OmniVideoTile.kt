/*
 * Focusable tile that shows one video's backdrop thumbnail and an optional coloured badge, and
 * reports focus changes, selection and up-key presses to an EventListener. setVideo stores the
 * video that the focus and key handlers later pass to the listener. Before setVideo, those
 * handlers skip the listener callbacks. init makes the tile focusable and installs both handlers,
 * while the binding is inflated on first use, which is setVideo or the first focus change.
 */
package tv.belsario.omni.ui.components

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import tv.belsario.omni.cms.model.Badge
import tv.belsario.omni.cms.model.Video
import tv.belsario.omni.ui.databinding.PlayListVideoTileBinding
import tv.belsario.omni.components.utils.GlideUtil

class OmniVideoTile @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val SHIMMER_DURATION_MS = 500L
        private const val TAG = "VideoTile"
    }

    /**
     * Null until setVideo, and each listener callback is guarded on it being set.
     */
    private var video: Video? = null

    interface EventListener {
        fun onVideoClicked(video: Video)
        fun onVideoFocusChanged(hasFocus: Boolean, video: Video)
        fun onNavigateUp(): Boolean
    }

    private var eventListener: EventListener? = null


    /**
     * The three-argument inflate attaches the tile layout to this ConstraintLayout.
     */
    private val binding by lazy {
        PlayListVideoTileBinding.inflate(LayoutInflater.from(context), this, true)
    }

    init {
        setupView()
        setupFocusHandling()
        setupKeyListener()
    }

    fun setVideo(video: Video) {
        this.video = video
        // Set badge if available
        video.badge.let { setLabelText(it) }

        // Load thumbnail using Glide
        GlideUtil.loadImage(
            binding.itemImage,
            video.images.backdrop?.baseUrl
        )

    }

    fun setEventListener(listener: EventListener) {
        this.eventListener = listener
    }

    private fun setupView() {
        // Focusable in touch mode as well, so the focus border and focus callbacks also work when
        // the tile is touched.
        isFocusable = true
        isFocusableInTouchMode = true
    }

    private fun setupFocusHandling() {
        onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
            Log.d(TAG, "Focus changed: $hasFocus for video: ${video?.title}")
            // INVISIBLE rather than GONE keeps the border's layout space, so the tile does not
            // shift when focus moves.
            binding.focusBorder.visibility = if (hasFocus) View.VISIBLE else View.INVISIBLE
            video?.let {
                eventListener?.onVideoFocusChanged(hasFocus, it)
            }
        }
    }

    private fun setupKeyListener() {
        setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    KeyEvent.KEYCODE_ENTER,
                    KeyEvent.KEYCODE_DPAD_CENTER -> {
                        video?.let { eventListener?.onVideoClicked(it) }
                        // Returning true consumes Enter or centre even when no video or listener
                        // is set.
                        return@setOnKeyListener true
                    }
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        // The Boolean from onNavigateUp is not used, and the handler falls through
                        // to false, so default focus navigation upward still runs.
                        eventListener?.onNavigateUp()
                    }
                }
            }
            false
        }
    }

    private fun setLabelText(badge: Badge) {
        // A blank label (empty or whitespace only) hides the badge and returns before its text and
        // background are touched.
        if (badge.label.isBlank()) {
            binding.label.visibility = View.GONE
            return
        }
        binding.label.text = badge.label
        binding.label.visibility = View.VISIBLE
        // The badge colour string is parsed with Color.parseColor, which takes forms such as
        // "#FF0000".
        binding.label.background = getBadgeBackground(Color.parseColor(badge.color))
    }

    /**
     * Builds a new filled rectangle on each call, with a 2-pixel corner radius.
     */
    private fun getBadgeBackground(color: Int): Drawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(color)
            cornerRadius = 2.0f
        }
    }
}

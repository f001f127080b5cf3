package tv.belsario.omni.player.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar
import tv.belsario.omni.designsystem.R
import tv.belsario.omni.utils.logging.Logger

/**
 * Customizable seek bar component
 */
class OmniSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.omniSeekBarStyle,
    val defStyleRes: Int = R.style.Widget_Omni_SeekBar
) : AppCompatSeekBar(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "OmniSeekBar"
    }

    init {
        // Apply custom attributes
        applyAttributes(context, attrs, defStyleAttr)
    }

    /**
     * Runs from init, after the superclass constructor has applied the same style, so the values
     * set here override it.
     */
    private fun applyAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // Only fall back to the default style resource when a style attribute is given
        val styleRes = if (defStyleAttr == 0) 0 else defStyleRes

        // First, read track thickness and color attributes
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.OmniProgressBar, defStyleAttr, styleRes)

        var progressHeight: Float? = null
        var backgroundHeight: Float? = null
        var progressColor: ColorStateList? = null
        var secondaryProgressColor: ColorStateList? = null
        var backgroundColor: ColorStateList? = null

        try {
            // The -1 default and the > 0 check treat a missing, zero or negative height as unset.
            val tempHeight = typedArray.getDimension(R.styleable.OmniProgressBar_omniProgressHeight, -1f)
            if (tempHeight > 0) {
                progressHeight = tempHeight
            }

            val tempBgHeight = typedArray.getDimension(R.styleable.OmniProgressBar_omniProgressBackgroundHeight, -1f)
            if (tempBgHeight > 0) {
                backgroundHeight = tempBgHeight
            }

            // A null result, meaning the attribute is absent, leaves that tint unchanged later.
            progressColor = typedArray.getColorStateList(R.styleable.OmniProgressBar_omniProgressColor)

            secondaryProgressColor = typedArray.getColorStateList(R.styleable.OmniProgressBar_omniProgressSecondaryColor)

            backgroundColor = typedArray.getColorStateList(R.styleable.OmniProgressBar_omniProgressBackgroundColor)

            Logger.d(
                TAG,
                "OmniSeekBar attributes - progressHeight: $progressHeight, backgroundHeight: $backgroundHeight, " +
                    "progressColor: $progressColor, secondaryProgressColor: $secondaryProgressColor, " +
                    "backgroundColor: $backgroundColor"
            )
        } finally {
            // Recycled in finally so the TypedArray is released even if a read throws.
            typedArray.recycle()
        }

        // Apply track customizations if any were set
        applyTrackCustomization(progressHeight, backgroundHeight, progressColor, secondaryProgressColor, backgroundColor)

        // Read OmniSeekBar-specific attributes
        val omniTypedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.OmniSeekBar,
            defStyleAttr,
            R.style.Widget_Omni_SeekBar
        )

        try {
            // Apply custom thumb properties
            val thumbSize = omniTypedArray.getDimensionPixelSize(R.styleable.OmniSeekBar_omniThumbSize, -1)
            // The offset is half the thumb size, e.g. a 24px thumb gives 12px.
            if (thumbSize > 0) {
                // Offset the thumb by half its size
                thumbOffset = thumbSize / 2
            }

            // Set custom thumb if provided, otherwise create a default one
            val thumbDrawable = omniTypedArray.getDrawable(R.styleable.OmniSeekBar_omniThumbDrawable)
            // A supplied thumb drawable wins, and omniThumbColor is then ignored.
            if (thumbDrawable != null) {
                thumb = thumbDrawable
            } else {
                // If no custom thumb is provided, use a default shape thumb
                val thumbColor = omniTypedArray.getColorStateList(R.styleable.OmniSeekBar_omniThumbColor)
                // The tint is set first because the oval below reads thumbTintList for its fill.
                if (thumbColor != null) {
                    thumbTintList = thumbColor
                }
                
                // Create a default circular thumb drawable
                val defaultThumb = android.graphics.drawable.GradientDrawable().apply {
                    shape = android.graphics.drawable.GradientDrawable.OVAL
                    setColor(thumbTintList)
                    setSize(thumbSize, thumbSize)
                }
                thumb = defaultThumb
            }


        } finally {
            omniTypedArray.recycle()
        }
    }

    /**
     * Applies track thickness and color customization to the progress drawable
     */
    private fun applyTrackCustomization(
        progressHeight: Float?,
        backgroundHeight: Float?,
        progressColor: ColorStateList?,
        secondaryProgressColor: ColorStateList?,
        backgroundColor: ColorStateList?
    ) {
        // Only a LayerDrawable is customized; any other progress drawable keeps its look, and its
        // colors are not applied either.
        val currentDrawable = progressDrawable as? LayerDrawable ?: return

        try {
            // Only create custom layer if at least one custom value is specified
            if (progressHeight == null && backgroundHeight == null) {
                // No customization needed, just apply custom colors if any
                backgroundColor?.let {
                    progressBackgroundTintList = it
                }
                progressColor?.let {
                    progressTintList = it
                }
                secondaryProgressColor?.let {
                    secondaryProgressTintList = it
                }
                // With no height attribute, the theme's own track layers are kept and only tinted.
                return
            }

            // Set minimum and maximum height for the seekbar view
            val trackHeight = (progressHeight ?: backgroundHeight ?: return).toInt()
            // Progress height wins over background height, and toInt truncates, e.g. 6.7px over
            // 10px gives a 6px minimum height.
            minimumHeight = trackHeight
            // For API 29+, also set max height
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The maxHeight setter exists only from API 29.
                maxHeight = trackHeight
            }

            // Create new layer list with the same layer IDs as Android's default
            val bgDrawable = createTrackDrawable(
                height = backgroundHeight ?: progressHeight ?: return,
                colorStateList = backgroundColor
            )

            // Progress layers prefer the progress height while the background prefers its own, so
            // a 4px bar can sit centered on a 10px track.
            val secDrawable = createTrackDrawable(
                height = progressHeight ?: backgroundHeight ?: return,
                colorStateList = secondaryProgressColor,
                clipOrientation = ClipDrawable.HORIZONTAL  // Clip horizontally
            )

            val progDrawable = createTrackDrawable(
                height = progressHeight ?: backgroundHeight ?: return,
                colorStateList = progressColor,
                clipOrientation = ClipDrawable.HORIZONTAL  // Clip horizontally
            )

            // Create layer drawable with proper layer IDs that Android expects
            val newLayerDrawable = LayerDrawable(arrayOf(bgDrawable, secDrawable, progDrawable)).apply {
                // Set the layer IDs to match Android's default styling structure
                setId(0, android.R.id.background)          // Background layer
                // ProgressBar finds layers by these ids to set clip levels and apply the three
                // tint lists.
                setId(1, android.R.id.secondaryProgress)   // Secondary progress layer
                setId(2, android.R.id.progress)            // Primary progress layer
            }

            // Apply the new track drawable (minimumHeight already set above)
            progressDrawable = newLayerDrawable


        } catch (e: Exception) {

            // Fallback: apply colors only if available
            backgroundColor?.let {
                // If building the layers fails, the existing drawable is tinted instead, but
                // minimumHeight may already have changed.
                progressBackgroundTintList = it
            }
            progressColor?.let {
                progressTintList = it
            }
            secondaryProgressColor?.let {
                secondaryProgressTintList = it
            }
        }
    }

    /**
     * Creates a single track drawable layer with height and optional color and clipping
     */
    private fun createTrackDrawable(
        height: Float,
        colorStateList: ColorStateList?,
        clipOrientation: Int? = null
    ): android.graphics.drawable.Drawable {
        // The base color is the list's default color, or gray when none is given; per-state colors
        // come only from the tint below.
        val trackDrawable = CenteredTrackDrawable(
            trackHeight = height,
            color = colorStateList?.defaultColor ?: android.graphics.Color.GRAY
        )

        // If clipping is requested (for progress layers), wrap with ClipDrawable
        val drawableWithClip = if (clipOrientation != null) {
            // Anchored at START, the clip reveals width in proportion to its level, e.g. progress
            // 30 of 100 shows the leftmost 30%.
            android.graphics.drawable.ClipDrawable(
                trackDrawable,
                android.view.Gravity.START,
                clipOrientation
            )
        } else {
            trackDrawable
        }

        // Apply color tint if provided
        colorStateList?.let {
            androidx.core.graphics.drawable.DrawableCompat.setTintList(
                androidx.core.graphics.drawable.DrawableCompat.wrap(drawableWithClip),
                it
            )
        }

        return drawableWithClip
    }

    /**
     * Custom drawable that draws a horizontal bar with specified height, centered vertically
     */
    private class CenteredTrackDrawable(
        private val trackHeight: Float,
        private val color: Int
    ) : android.graphics.drawable.Drawable() {

        private val paint = android.graphics.Paint().apply {
            this.color = this@CenteredTrackDrawable.color
            isAntiAlias = true
        }

        override fun draw(canvas: android.graphics.Canvas) {
            // The bounds span the view's height, so the bar is drawn centered with empty space
            // above and below.
            val centerY = bounds.centerY()
            val halfHeight = trackHeight / 2
            // A radius of half the height gives fully round ends, e.g. a 6px track gets a 3px
            // radius.
            val cornerRadius = halfHeight // Rounded ends

            // Draw rounded rectangle centered in the bounds
            canvas.drawRoundRect(
                bounds.left.toFloat(),
                centerY - halfHeight,
                bounds.right.toFloat(),
                centerY + halfHeight,
                cornerRadius,
                cornerRadius,
                paint
            )
        }

        override fun setAlpha(alpha: Int) {
            paint.alpha = alpha
        }

        override fun setColorFilter(colorFilter: android.graphics.ColorFilter?) {
            paint.colorFilter = colorFilter
        }

        /**
         * Reported as translucent because the rounded ends leave corners uncovered and alpha can
         * change.
         */
        @Suppress("DEPRECATION")
        override fun getOpacity(): Int = android.graphics.PixelFormat.TRANSLUCENT
    }

    /**
     * Sets custom colors for the seek bar track
     */
    fun setTrackColors(
        progressColor: Int? = null,
        secondaryProgressColor: Int? = null,
        backgroundColor: Int? = null
    ) {
        // A null argument leaves that tint as it is, and a color given here applies to every
        // state.
        progressColor?.let {
            progressTintList = ColorStateList.valueOf(it)
        }

        secondaryProgressColor?.let {
            secondaryProgressTintList = ColorStateList.valueOf(it)
        }

        backgroundColor?.let {
            progressBackgroundTintList = ColorStateList.valueOf(it)
        }
    }

    /**
     * Sets custom thumb color
     */
    fun setThumbColor(color: Int) {
        thumbTintList = ColorStateList.valueOf(color)
    }

}

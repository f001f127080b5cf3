/*
 * Draws a circular progress ring on a square view in place of the ProgressBar's own drawables. The
 * constructor reads colors, stroke widths and an animation duration from styled attributes into
 * three stroke paints. onSizeChanged fits an inset oval to the view. onDraw strokes a full
 * background circle, then either arcs from the top sized by progress in determinate mode or a
 * rotating arc in indeterminate mode. Two repeating animators supply the rotation and arc length.
 * Indeterminate changes, window attach and detach, and visibility changes start and stop them, and
 * each start cancels the previous pair.
 */
package tv.belsario.omni.components

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import tv.belsario.omni.designsystem.R

/**
 * The styleable is named OmniProgressBar rather than after this class, which is the lint check
 * suppressed here. With no defStyleAttr, the default style comes from R.attr.omniProgressBarStyle.
 */
@SuppressLint("CustomViewStyleable")
class OmniProgressLoadingBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.omniProgressBarStyle,
    defStyleRes: Int = 0
) : ProgressBar(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Only the constructor sets these, so the paints copy them once. Heights are in pixels and the
     * duration is in milliseconds.
     */
    private var progressColor: Int = 0
    private var progressSecondaryColor: Int = 0
    private var progressBackgroundColor: Int = 0
    private var progressHeight: Float = 0f
    private var progressBackgroundHeight: Float = 0f
    private var animationDuration: Int = 0

    /**
     * There is one paint per ring layer. All of them stroke with round caps so arc ends are
     * rounded, and the two progress paints share progressHeight.
     */
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val secondaryProgressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * This is the oval that the background circle and every arc are drawn in. It stays empty until
     * the first onSizeChanged.
     */
    private val bounds = RectF()

    /**
     * The animator listeners write these and onDraw reads them. Stopping the animation puts both
     * back to 0.
     */
    private var rotationAngle: Float = 0f
    private var sweepAngle: Float = 0f
    private var rotationAnimator: ValueAnimator? = null
    private var sweepAnimator: ValueAnimator? = null

    init {

        // Values resolve from the XML attributes first, then the defStyleAttr theme style, then
        // defStyleRes. Where none sets a value, the getters below fall back to platform colors,
        // 4dp or 1000 ms.
        val ta = context.obtainStyledAttributes(
            attrs,
            R.styleable.OmniProgressBar,
            defStyleAttr,
            defStyleRes
        )

        try {
            progressColor = ta.getColor(
                R.styleable.OmniProgressBar_omniProgressColor,
                ContextCompat.getColor(context, android.R.color.holo_blue_dark)
            )

            progressSecondaryColor = ta.getColor(
                R.styleable.OmniProgressBar_omniProgressSecondaryColor,
                ContextCompat.getColor(context, android.R.color.holo_blue_light)
            )

            progressBackgroundColor = ta.getColor(
                R.styleable.OmniProgressBar_omniProgressBackgroundColor,
                ContextCompat.getColor(context, android.R.color.darker_gray)
            )

            progressHeight = ta.getDimension(
                R.styleable.OmniProgressBar_omniProgressHeight,
                dpToPx(4f)
            )

            progressBackgroundHeight = ta.getDimension(
                R.styleable.OmniProgressBar_omniProgressBackgroundHeight,
                dpToPx(4f)
            )

            animationDuration = ta.getInteger(
                R.styleable.OmniProgressBar_omniDuration,
                1000
            )
        } finally {
            ta.recycle()
        }


        backgroundPaint.apply {
            color = progressBackgroundColor
            style = Paint.Style.STROKE
            strokeWidth = progressBackgroundHeight
            strokeCap = Paint.Cap.ROUND
        }

        progressPaint.apply {
            color = progressColor
            style = Paint.Style.STROKE
            strokeWidth = progressHeight
            strokeCap = Paint.Cap.ROUND
        }

        secondaryProgressPaint.apply {
            color = progressSecondaryColor
            style = Paint.Style.STROKE
            strokeWidth = progressHeight
            strokeCap = Paint.Cap.ROUND
        }


        // With both drawables cleared, ProgressBar has nothing of its own to draw. The ring comes
        // only from onDraw, which does not call super.
        progressDrawable = null
        indeterminateDrawable = null
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // This size is used when the parent leaves a dimension unspecified, and it also caps an
        // AT_MOST limit.
        val desiredSize = dpToPx(48f).toInt() // Default size

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        val width = when (widthMode) {
            MeasureSpec.EXACTLY -> widthSize
            MeasureSpec.AT_MOST -> minOf(desiredSize, widthSize)
            else -> desiredSize
        }

        val height = when (heightMode) {
            MeasureSpec.EXACTLY -> heightSize
            MeasureSpec.AT_MOST -> minOf(desiredSize, heightSize)
            else -> desiredSize
        }

        // Taking the smaller side keeps the view square so the ring stays a circle. For example,
        // at density 2 (desired 96px), width AT_MOST 200 gives 96 and height EXACTLY 60 gives 60,
        // so the view measures 60x60.
        val size = minOf(width, height)
        setMeasuredDimension(size, size)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        val maxStrokeWidth = maxOf(progressHeight, progressBackgroundHeight)
        // The oval is inset by half the widest stroke plus 2dp, so strokes centred on its edge
        // stay inside the view. For example, 4dp strokes at density 2 are 8px wide, so padding is
        // 4 + 4 = 8px and a 96px view gets bounds 8..88 with a 40px radius.
        val padding = (maxStrokeWidth / 2f) + dpToPx(2f)

        bounds.set(
            padding,
            padding,
            w - padding,
            h - padding
        )
    }

    override fun onDraw(canvas: Canvas) {
        // The background circle is drawn first so the arcs paint over it in both modes.
        canvas.drawCircle(
            bounds.centerX(),
            bounds.centerY(),
            bounds.width() / 2f,
            backgroundPaint
        )

        if (isIndeterminate) {
            // The rotation applies only to the indeterminate arc. Restoring in finally keeps later
            // drawing unrotated even if drawArc throws.
            val saveCount = canvas.save()
            canvas.rotate(rotationAngle, bounds.centerX(), bounds.centerY())

            try {
                canvas.drawArc(bounds, 0f, sweepAngle, false, progressPaint)
            } finally {
                canvas.restoreToCount(saveCount)
            }
        } else {
            // Arcs start at -90 degrees (twelve o'clock) and sweep clockwise by value/max of 360.
            // Progress 25 of max 100 gives 90 degrees, ending at three o'clock. The secondary arc
            // is drawn first so the primary covers the overlap.
            if (secondaryProgress > 0) {
                val secondarySweepAngle = 360f * (secondaryProgress.toFloat() / max)
                canvas.drawArc(bounds, -90f, secondarySweepAngle, false, secondaryProgressPaint)
            }

            if (progress > 0) {
                val progressSweepAngle = 360f * (progress.toFloat() / max)
                canvas.drawArc(bounds, -90f, progressSweepAngle, false, progressPaint)
            }
        }
    }

    override fun setIndeterminate(indeterminate: Boolean) {
        // The old state is read before super changes it. Animators start or stop only on an actual
        // change, and start only while the view is shown; attaching or showing it starts them later.
        val wasIndeterminate = isIndeterminate
        super.setIndeterminate(indeterminate)

        if (wasIndeterminate != indeterminate) {
            if (indeterminate && isShown) {
                startIndeterminateAnimation()
            } else {
                stopIndeterminateAnimation()
            }
        }
    }

    private fun startIndeterminateAnimation() {
        // Cancel animators from an earlier start so none keeps running unreferenced
        rotationAnimator?.cancel()
        sweepAnimator?.cancel()

        // This animator makes one full turn per animationDuration. Its listener's invalidate is
        // the redraw that also picks up new sweep values.
        rotationAnimator = ValueAnimator.ofFloat(0f, 360f).apply {
            duration = animationDuration.toLong()
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener { animation ->
                rotationAngle = animation.animatedValue as Float
                invalidate()
            }
            start()
        }


        // The arc grows from 30 to 300 degrees and back over 1.5 times the duration (1500 ms by
        // default), so it drifts against the 1000 ms turn instead of repeating with each rotation.
        // Its listener does not invalidate, so each value appears at the next frame the rotation
        // listener requests.
        sweepAnimator = ValueAnimator.ofFloat(30f, 300f, 30f).apply {
            duration = (animationDuration * 1.5).toLong()
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener { animation ->
                sweepAngle = animation.animatedValue as Float
            }
            start()
        }
    }

    /**
     * Dropping the references and zeroing both angles means the next start begins from an
     * unrotated arc. The invalidate redraws the ring without the old arc.
     */
    private fun stopIndeterminateAnimation() {
        rotationAnimator?.cancel()
        sweepAnimator?.cancel()
        rotationAnimator = null
        sweepAnimator = null
        rotationAngle = 0f
        sweepAngle = 0f
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Only the mode is checked here; visibility is handled in onVisibilityChanged.
        if (isIndeterminate) {
            startIndeterminateAnimation()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // This stops in either mode so no animator keeps invalidating a detached view.
        stopIndeterminateAnimation()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Every event that leaves this view shown (attached, itself and its ancestors visible)
        // restarts the animators, and startIndeterminateAnimation cancels any running ones first.
        // Anything else, or determinate mode, stops them.
        if (isShown && isIndeterminate) {
            startIndeterminateAnimation()
        } else {
            stopIndeterminateAnimation()
        }
    }

    /**
     * Multiplies by the display density; at density 2, 4dp becomes 8px.
     */
    private fun dpToPx(dp: Float): Float {
        return dp * context.resources.displayMetrics.density
    }
}

package tv.belsario.omni.designsystem.views

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.view.doOnLayout
import java.util.Locale
import tv.belsario.omni.designsystem.R
import tv.belsario.omni.designsystem.databinding.ViewRatingBarBinding
import tv.belsario.omni.designsystem.utils.dpToPx
import tv.belsario.omni.designsystem.utils.updateStrokeColor

class RatingBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    // ViewBinding
    private val binding: ViewRatingBarBinding by lazy {
        // The two-argument inflate attaches the layout to this view. The first access happens once
        // the attributes are read: in initAttributes for a star size, else in setupView.
        ViewRatingBarBinding.inflate(LayoutInflater.from(context), this)
    }

    // Attributes
    @ColorInt
    private var textColor: Int = ContextCompat.getColor(context, R.color.rating_text_color)
    private var textSize: Float = resources.getDimension(R.dimen.text_size_label)

    @ColorInt
    private var strokeColor: Int = ContextCompat.getColor(context, R.color.rating_text_color)
    private var starSize: Float = 12f.dpToPx(context).toFloat()
    private var starSpacing: Float = 1f.dpToPx(context).toFloat()
    private var maxRatingValue: Int = 10
    private var currentRating: Float = 0f

    init {
        // Initialize view layout and attributes
        orientation = HORIZONTAL
        gravity = android.view.Gravity.CENTER_VERTICAL

        attrs?.let { initAttributes(it) }
        setupView()
        // This runs whatever the color is, so a transparent stroke is still applied once at
        // creation. Later calls go through updateBackground.
        binding.tvRating.updateStrokeColor(context,strokeColor)
        // The posted relayout runs after init returns, once the message queue reaches it.
        binding.root.post { binding.root.requestLayout() }
    }

    private fun initAttributes(attrs: AttributeSet) {
        context.obtainStyledAttributes(attrs, R.styleable.RatingBarView).apply {
            try {
                textColor = getColor(R.styleable.RatingBarView_rbv_textColor, textColor)
                textSize = getDimension(R.styleable.RatingBarView_rbv_textSize, textSize)
                strokeColor = getColor(R.styleable.RatingBarView_rbv_strokeColor, strokeColor)
                starSize = getDimension(R.styleable.RatingBarView_rbv_starSize, starSize)
                starSpacing = getDimension(R.styleable.RatingBarView_rbv_starSpacing, starSpacing)
                maxRatingValue = getInt(R.styleable.RatingBarView_rbv_maxRating, maxRatingValue)
                currentRating = getFloat(R.styleable.RatingBarView_rbv_rating, currentRating)
                // Without the attribute the stars keep the size the bar's style draws them at.
                if (hasValue(R.styleable.RatingBarView_rbv_starSize)) setStarSize(starSize)
            } finally {
                recycle()
            }
        }
    }

    private fun setupView() {
        with(binding) {
            // Setup TextView
            tvRating.apply {
                setTextColor(textColor)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, this@RatingBarView.textSize)
                // This uses the default locale with HALF_UP rounding: 4.25 becomes "4.3", or "4,3"
                // in a comma-decimal locale.
                text = String.format(Locale.getDefault(), "%.1f", currentRating)
            }

            // Setup RatingBar
            ratingBar.apply {
                numStars = maxRatingValue
                stepSize = 0.5f
                rating = currentRating
                // As an indicator, the bar ignores touch, so the rating changes only through
                // setRating.
                setIsIndicator(true) // Make it non-interactive

                // Customize star appearance
                (progressDrawable as? LayerDrawable)?.apply {
                    // Set empty star color
                    getDrawable(0)?.setColorFilter(
                        ContextCompat.getColor(context, R.color.rating_star_empty_color),
                        PorterDuff.Mode.SRC_ATOP
                    )
                    // Set filled star color
                    getDrawable(2)?.setColorFilter(
                        ContextCompat.getColor(context, R.color.rating_star_color),
                        PorterDuff.Mode.SRC_ATOP
                    )
                }
            }

            updateBackground()
        }
    }

    private fun updateBackground() {
        // Set background with stroke
        if (strokeColor != Color.TRANSPARENT) {
            binding.tvRating.updateStrokeColor(context,strokeColor)
        }
    }

    // Public API methods
    fun setRating(rating: Float) {
        // With a max of 10, 12.5 becomes 10.0 and -1 becomes 0.0. coerceIn throws if
        // maxRatingValue is negative.
        currentRating = rating.coerceIn(0f, maxRatingValue.toFloat())
        binding.ratingBar.rating = currentRating
        binding.tvRating.text = String.format("%.1f", currentRating)
    }

    fun getRating(): Float = currentRating

    fun setTextColor(@ColorInt color: Int) {
        textColor = color
        binding.tvRating.setTextColor(color)
    }

    fun setTextSize(size: Float) {
        textSize = size
        binding.tvRating.textSize = size
    }

    fun setStrokeColor(@ColorInt color: Int) {
        strokeColor = color
        updateBackground()
    }

    fun setStarSize(size: Float) {
        starSize = size
        // Update star size by scaling the RatingBar
        binding.ratingBar.doOnLayout { bar ->
            // The scale is a ratio of the requested size to one star of the laid-out bar, its width
            // over numStars: with 5 stars, a 24 px request on a 120 px wide bar gives scale 1.
            bar.scaleX = starSize * binding.ratingBar.numStars / bar.width
            bar.scaleY = bar.scaleX
        }
    }

    fun setMaxRating(max: Int) {
        // currentRating is not re-clamped here. The next setRating clamps it to the new max.
        maxRatingValue = max
        binding.ratingBar.numStars = max
    }
}

/*
 * Shows a rating as a row holding a numeric label and a star bar, both inflated through
 * ViewRatingBarBinding. Defaults come from design-system resources and XML attributes override
 * them; setupView then pushes the values into the label and bar once. After that, the public
 * setters update a field and the matching child. setRating clamps currentRating to
 * 0..maxRatingValue and writes it to both the bar and the label.
 */
package tv.belsario.omni.components

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.view.doOnLayout
import tv.belsario.omni.designsystem.R
import tv.belsario.omni.designsystem.databinding.ViewRatingBarBinding
import tv.belsario.omni.designsystem.utils.dpToPx
import tv.belsario.omni.designsystem.utils.updateStrokeColor
import java.util.Locale

class OmniRatingBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Inflating with this as the parent attaches the layout's views to this row. The first binding
     * access, in setStarSize or setupView, triggers it.
     */
    private val binding: ViewRatingBarBinding by lazy {
        ViewRatingBarBinding.inflate(LayoutInflater.from(context), this)
    }

    @ColorInt private var textColor: Int = 0
    private var textSize: Float = 0f
    @ColorInt private var strokeColor: Int = 0
    private var starSize: Float = 0f
    private var starSpacing: Float = 0f
    private var maxRatingValue: Int = 0
    private var currentRating: Float = 0f

    init {
        // Defaults are set before initAttributes so that each attribute read falls back to them.
        // Unless XML says otherwise, the bar has 10 stars and a rating of 0.
        textColor = ContextCompat.getColor(context, R.color.rating_text_color)
        textSize = resources.getDimension(R.dimen.text_size_label)
        strokeColor = ContextCompat.getColor(context, R.color.rating_text_color)
        starSize = 12f.dpToPx(context).toFloat()
        starSpacing = 1f.dpToPx(context).toFloat()
        maxRatingValue = 10
        orientation = HORIZONTAL
        gravity = android.view.Gravity.CENTER_VERTICAL

        attrs?.let { initAttributes(it) }

        setupView()
        binding.tvRating.updateStrokeColor(context, strokeColor)

        // The request is posted, so the extra layout runs after the constructor has returned.
        binding.root.post {
            binding.root.requestLayout()
        }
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
        with(binding.tvRating) {
            setTextColor(textColor)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, this@OmniRatingBarView.textSize)
            // The label shows one decimal with the default locale's separator. For example, 7.25
            // shows as "7.3", or "7,3" in a comma locale.
            text = String.format(Locale.getDefault(), "%.1f", currentRating)
        }

        with(binding.ratingBar) {
            numStars = maxRatingValue
            // Stars move in half-star steps, and indicator mode makes the bar display-only, so
            // touch cannot change it.
            stepSize = 0.5f
            rating = currentRating
            setIsIndicator(true)

            // Update star color
            (progressDrawable as? LayerDrawable)?.let { layerDrawable ->
                layerDrawable.getDrawable(0)?.setColorFilter(
                    ContextCompat.getColor(context, R.color.rating_star_empty_color),
                    PorterDuff.Mode.SRC_ATOP
                )
                // Layer 0 gets the empty-star color and layer 2 the filled-star color; layer 1
                // keeps its own. SRC_ATOP keeps each star's shape while replacing its color.
                layerDrawable.getDrawable(2)?.setColorFilter(
                    ContextCompat.getColor(context, R.color.rating_star_color),
                    PorterDuff.Mode.SRC_ATOP
                )
            }
        }

        updateBackground()
    }

    private fun updateBackground() {
        // A stroke color of 0 leaves the label's current stroke as it is.
        if (strokeColor != 0) {
            binding.tvRating.updateStrokeColor(context, strokeColor)
        }
    }

    fun setRating(rating: Float) {
        // Clamping keeps the label within the bar's range. With max 10, 12.3 becomes 10.0 and -1
        // becomes 0.0.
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
        binding.tvRating.setTextSize(size)
    }

    fun setStrokeColor(@ColorInt color: Int) {
        strokeColor = color
        updateBackground()
    }

    fun setStarSize(size: Float) {
        starSize = size
        // The scale is relative to one star of the laid-out bar, its width over numStars, so it
        // waits for a layout. With 5 stars, a 24px star on a 120px-wide bar gives scale 1.
        binding.ratingBar.doOnLayout { bar ->
            bar.scaleX = starSize * binding.ratingBar.numStars / bar.width
            // Using the same factor on both axes keeps the stars' proportions.
            bar.scaleY = bar.scaleX
        }
    }

    fun setMaxRating(max: Int) {
        // currentRating is not clamped again here; the next setRating clamps it to the new max.
        maxRatingValue = max
        binding.ratingBar.numStars = max
    }
}

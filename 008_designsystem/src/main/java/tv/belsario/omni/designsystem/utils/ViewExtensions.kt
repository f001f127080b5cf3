package tv.belsario.omni.designsystem.utils

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat
import tv.belsario.omni.designsystem.theme.BelsarioTheme

/**
 * View extension functions for easy theme integration.
 *
 * Provides convenient methods for applying theme-based properties to views.
 */

/**
 * Extension function for applying TV overscan safe zone padding.
 */
fun View.applyTvOverscan() {
    BelsarioTheme.applyTvOverscan(this)
}

/**
 * Extension function for getting theme color.
 *
 * @param colorRes Color resource ID
 * @return Color value
 */
fun View.getThemeColor(@ColorRes colorRes: Int): Int {
    // Takes a color resource, not a theme attribute, and so does not resolve R.attr values.
    return ContextCompat.getColor(context, colorRes)
}

/**
 * Extension function for getting dimension.
 *
 * @param dimenRes Dimension resource ID
 * @return Dimension in pixels
 */
fun View.getDimensionPixelSize(@DimenRes dimenRes: Int): Int {
    return context.resources.getDimensionPixelSize(dimenRes)
}

/**
 * Apply theme-based margins to a view.
 *
 * @param left Left margin dimension resource (optional)
 * @param top Top margin dimension resource (optional)
 * @param right Right margin dimension resource (optional)
 * @param bottom Bottom margin dimension resource (optional)
 */
fun View.setMargins(
    @DimenRes left: Int? = null,
    @DimenRes top: Int? = null,
    @DimenRes right: Int? = null,
    @DimenRes bottom: Int? = null
) {
    // Requires MarginLayoutParams. A null or different layoutParams throws ClassCastException.
    val params = layoutParams as ViewGroup.MarginLayoutParams
    // A null argument leaves that margin as it was.
    left?.let { params.leftMargin = getDimensionPixelSize(it) }
    top?.let { params.topMargin = getDimensionPixelSize(it) }
    right?.let { params.rightMargin = getDimensionPixelSize(it) }
    bottom?.let { params.bottomMargin = getDimensionPixelSize(it) }
    // Reassigning layoutParams requests a layout. Changing the fields alone would not re-measure
    // the view.
    layoutParams = params
}

/**
 * Apply theme-based padding to a view.
 * Note: Named setPaddingRes to avoid conflict with View.setPadding(Int)
 *
 * @param left Left padding dimension resource (optional)
 * @param top Top padding dimension resource (optional)
 * @param right Right padding dimension resource (optional)
 * @param bottom Bottom padding dimension resource (optional)
 */
fun View.setPaddingRes(
    @DimenRes left: Int? = null,
    @DimenRes top: Int? = null,
    @DimenRes right: Int? = null,
    @DimenRes bottom: Int? = null
) {
    // A null argument keeps the view's current padding on that side.
    val l = left?.let { getDimensionPixelSize(it) } ?: paddingLeft
    val t = top?.let { getDimensionPixelSize(it) } ?: paddingTop
    val r = right?.let { getDimensionPixelSize(it) } ?: paddingRight
    val b = bottom?.let { getDimensionPixelSize(it) } ?: paddingBottom
    setPadding(l, t, r, b)
}

/**
 * Enable universal focus scale animation for TV navigation.
 * Applies consistent focus feedback across all Belsario components.
 *
 * The scale factor is automatically read from the focus_scale_medium dimension resource.
 *
 * @receiver View to receive focus animation
 */
fun View.enableFocusScale() {
    // Uses the default scale, read from the focus_scale_medium fraction resource.
    FocusUtils.applyFocusAnimation(this)
}

/**
 * Update stroke color of text view's gradient background.
 *
 * @param context Context to resolve color
 * @param color Color to apply
 * @param strokeWidth Stroke width in DP (default: 1)
 */
fun TextView.updateStrokeColor(
    context: Context,
    color: Int,
    strokeWidth: Int = 1 // in DP
) {
    (this.background as? GradientDrawable)?.let { drawable ->
        drawable.mutate()
        // The mutate() above keeps this stroke change from affecting other views that share the
        // drawable's state. Backgrounds that are not GradientDrawable are left unchanged. The
        // default 1 dp is 2 px at density 2.
        drawable.setStroke(strokeWidth.dpToPx(context), color)
    }
}

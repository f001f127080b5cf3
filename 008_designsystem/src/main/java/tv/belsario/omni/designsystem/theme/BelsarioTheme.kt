package tv.belsario.omni.designsystem.theme

import android.content.Context
import android.util.TypedValue
import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat
import tv.belsario.omni.designsystem.R

/**
 * BelsarioTheme provides centralized theme management for all components.
 *
 * Usage:
 * - Colors: BelsarioTheme.getThemeColor(context, R.attr.colorPrimary)
 * - Level-based colors: BelsarioTheme.getColor(context, R.color.gradient_start_0)
 * - Dimensions: BelsarioTheme.getDimension(context, R.dimen.spacing_large)
 * - TV Overscan: BelsarioTheme.applyTvOverscan(view)
 */
object BelsarioTheme {

    /**
     * Get theme color from a theme attribute.
     *
     * @param context Context to access theme
     * @param attrRes Theme attribute resource (e.g., R.attr.colorPrimary)
     * @return Color value
     */
    @ColorInt
    fun getThemeColor(context: Context, @AttrRes attrRes: Int): Int {
        // Lookup runs against the context's theme, so the same attribute can give different colors
        // under different themes.
        val typedValue = TypedValue()
        // With resolveRefs true, an attribute pointing at another resource is followed to its
        // final value. The Boolean result is ignored, so a missing attribute leaves data at the
        // TypedValue default of 0.
        context.theme.resolveAttribute(attrRes, typedValue, true)
        // data is an ARGB color only when the attribute resolves to a plain color. Any other type
        // yields a value that is not a color.
        return typedValue.data
    }

    /**
     * Get color from resources.
     * Use this for level-based colors like gradient_start_0, etc.
     *
     * @param context Context
     * @param colorRes Color resource (e.g., R.color.gradient_start_0)
     * @return Color value
     */
    @ColorInt
    fun getColor(context: Context, @ColorRes colorRes: Int): Int {
        return ContextCompat.getColor(context, colorRes)
    }

    /**
     * Get dimension from resources.
     *
     * @param context Context
     * @param dimenRes Dimension resource (e.g., R.dimen.spacing_large)
     * @return Dimension in pixels
     */
    fun getDimension(context: Context, @DimenRes dimenRes: Int): Float {
        // Keeps fractional pixels. For example, 1.4 px stays 1.4, while getDimensionPixelSize
        // below would give 1.
        return context.resources.getDimension(dimenRes)
    }

    /**
     * Get dimension pixel size from resources.
     *
     * @param context Context
     * @param dimenRes Dimension resource (e.g., R.dimen.spacing_large)
     * @return Dimension in pixels (Int)
     */
    fun getDimensionPixelSize(context: Context, @DimenRes dimenRes: Int): Int {
        // Rounds to whole pixels, and any nonzero dimension gives at least 1 px.
        return context.resources.getDimensionPixelSize(dimenRes)
    }

    /**
     * Apply TV overscan safe zone padding to a view.
     * Uses overscan dimensions from resources.
     *
     * @param view View to apply padding to
     */
    fun applyTvOverscan(view: View) {
        val context = view.context
        val horizontalPadding = getDimensionPixelSize(context, R.dimen.tv_overscan_horizontal)
        val verticalPadding = getDimensionPixelSize(context, R.dimen.tv_overscan_vertical)

        // Replaces all four existing paddings rather than adding to them, so repeated calls give
        // the same result.
        view.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
    }

}

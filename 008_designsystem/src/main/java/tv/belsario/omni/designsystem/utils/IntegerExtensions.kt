package tv.belsario.omni.designsystem.utils

import android.content.Context
import android.util.TypedValue

/**
 * Extension functions for Integer.
 */

/**
 * Convert DP to pixels.
 *
 * @param context Context to get display density
 * @return Value in pixels
 */
fun Int.dpToPx(context: Context): Int {
    // Multiplies by the display density. toInt truncates, so 1 dp at density 1.5 is 1.5 px, which
    // becomes 1.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(),
        context.resources.displayMetrics
    ).toInt()
}

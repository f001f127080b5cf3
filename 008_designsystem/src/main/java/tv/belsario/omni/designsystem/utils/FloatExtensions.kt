package tv.belsario.omni.designsystem.utils

import android.content.Context

/**
 * Extension functions for Float.
 */

/**
 * Convert DP to pixels.
 *
 * @param context Context to get display density
 * @return Value in pixels
 */
fun Float.dpToPx(context: Context): Int {
    val density = context.resources.displayMetrics.density
    // toInt truncates toward zero. For example, 1.5 dp at density 1.5 is 2.25 px, which becomes 2.
    return (this * density).toInt()
}

/*
 * Finds the Activity behind a view's context by unwrapping context wrappers one layer at a time,
 * or returns null if none is found.
 */
package tv.belsario.omni.player.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/**
 * Gets the activity context from a view context
 */
internal fun Context.getActivityContext(): Context? {
    var currentContext = this
    while (currentContext is ContextWrapper) {
        if (currentContext is Activity) {
            return currentContext
        }
        // Step one layer inward; a base context that is not a wrapper ends the loop.
        currentContext = currentContext.baseContext
    }
    return null
}

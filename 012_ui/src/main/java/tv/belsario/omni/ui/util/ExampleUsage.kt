package tv.belsario.omni.ui.util

import android.app.Activity
import android.content.Context
import android.util.Log

/**
 * Each method only logs or branches on the AppStateUtil checks and has no other effect.
 */
class ExampleUsage {
    // Example usage in an Activity
    fun checkAppStateInActivity(activity: Activity) {
        // Method 1: Using the utility class directly
        if (AppStateUtil.isAppInForeground(activity)) {
            Log.d("AppState", "App is in FOREGROUND")
        } else {
            Log.d("AppState", "App is in BACKGROUND")
        }

        // Method 2: Using extension function
        val isForeground = activity.isAppInForeground()
        Log.d("AppState", "Is Foreground: ${isForeground}")

        // Get detailed state
        val state = activity.getAppState()
        // The value is one of FOREGROUND, VISIBLE, BACKGROUND_SERVICE, BACKGROUND_CACHED,
        // BACKGROUND, UNKNOWN or NOT_RUNNING.
        Log.d("AppState", "Current state: ${state}")
    }

    // Example usage in any class with context
    fun checkFromAnyClass(context: Context) {
        if (context.isAppInForeground()) {
            // Your foreground logic here
        }
    }

    // Example usage in ViewModel or other components
    fun checkFromViewModel(context: Context) {
        // Every call queries ActivityManager again, and the result is not cached.
        val appInForeground = AppStateUtil.isAppInForeground(context)
        if (appInForeground) {
            // Start activity or show UI
        } else {
            // Maybe show notification or defer action
        }
    }
}

/*
 * Reports how the system ranks the app's own process by reading ActivityManager's list of running
 * processes and finding the entry whose process name equals the package name. isAppInForeground
 * reduces that entry to a yes or no, and getAppState maps it to a label.
 */
package tv.belsario.omni.ui.util

import android.app.ActivityManager
import android.content.Context

object AppStateUtil {

    /**
     * Checks if the app is currently in the foreground
     */
    fun isAppInForeground(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val packageName = context.packageName

        // A null list from the system is treated as not in the foreground rather than as an error.
        val appProcesses = activityManager.runningAppProcesses ?: return false

        for (appProcess in appProcesses) {
            // Only a process named exactly after the package matches, and the first match decides
            // the result; with no match the loop falls through to false.
            if (appProcess.processName == packageName) {
                // IMPORTANCE_FOREGROUND means the app is in foreground and visible to user
                return appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            }
        }
        return false
    }

    /**
     * Gets the current app state as a string
     */
    fun getAppState(context: Context): String {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val packageName = context.packageName

        val appProcesses = activityManager.runningAppProcesses ?: return "UNKNOWN"

        for (appProcess in appProcesses) {
            if (appProcess.processName == packageName) {
                return when (appProcess.importance) {
                    ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND -> "FOREGROUND"
                    // A process that is visible but not in front is labelled VISIBLE here, while
                    // isAppInForeground returns false for it.
                    ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE -> "VISIBLE"
                    ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE -> "BACKGROUND_SERVICE"
                    ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED -> "BACKGROUND_CACHED"
                    else -> "BACKGROUND"
                }
            }
        }
        return "NOT_RUNNING"
    }
}

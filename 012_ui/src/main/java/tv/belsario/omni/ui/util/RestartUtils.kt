package tv.belsario.omni.ui.util

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Process

class RestartUtils {
    companion object {
        /**
         * Restarts the application by creating a PendingIntent that launches the main activity.
         *
         * This method performs the following steps:
         * 1. Creates an intent to launch the main activity.
         * 2. Uses a PendingIntent to schedule the launch.
         * 3. Kills the current process to ensure a fresh start.
         *
         * @param context The context used to start the activity.
         */
        fun restartApp(context: Context) {
            val mainActivityIntent = Intent().apply {
                // The launcher activity of this app, whichever application id it was built with.
                component = ComponentName(context.packageName, "tv.belsario.omni.ui.MainActivity")
                flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                action = Intent.ACTION_MAIN
                addCategory(Intent.CATEGORY_LAUNCHER)
            }
            // Only the component is reused. makeRestartActivityTask sets its own new-task and
            // clear-task flags, so the flags, action and category above are not carried over.
            val intent = Intent.makeRestartActivityTask(mainActivityIntent.component)
            val pi = PendingIntent.getActivity(
                context,
                0,
                intent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // FLAG_IMMUTABLE exists only from API 23. FLAG_CANCEL_CURRENT replaces any
                    // earlier pending intent with request code 0.
                    PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                } else {
                    PendingIntent.FLAG_CANCEL_CURRENT
                }
            )
            val mgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // The alarm fires about 100 ms later, after this process is gone. RTC does not wake a
            // sleeping device.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pi)
            Process.killProcess(Process.myPid())
            System.exit(0)
        }
    }
}

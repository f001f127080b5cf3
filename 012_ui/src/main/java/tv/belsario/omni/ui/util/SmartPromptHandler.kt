/*
 * Reads the smart-prompt settings nested under a route's continuity params and, when they are
 * enabled, turns them into modal options. It then posts a request to the continuity UI manager
 * through the view's message queue, which goes ahead only if the caller's check passes at that
 * point.
 */
package tv.belsario.omni.ui.util

import android.app.Activity
import android.util.Log
import android.view.View
import org.json.JSONObject
import tv.belsario.omni.router.config.OmniRoute
import tv.belsario.screen.ui.api.BelsarioContinuityUIManager
import tv.belsario.screen.ui.api.model.BelsarioModalSize
import tv.belsario.screen.ui.api.model.BelsarioSmartPromptOptions

class SmartPromptHandler {

    companion object {
        private const val TAG = "SmartPromptHandler"

        /**
         * Returns null when the route has no params, no continuity object or no smartPrompt
         * object.
         */
        fun getSmartPromptConfig(routeConfig: OmniRoute) : JSONObject? {
            val continuityConfig = routeConfig.params?.optJSONObject("continuity")
            return continuityConfig?.optJSONObject("smartPrompt")
        }
    }

    fun requestSmartPrompt(smartPromptConfig: JSONObject, view: View, activity: Activity, finalCheck: () -> Boolean) {
        Log.d(TAG, "requestSmartPrompt invoked")
        val isSmartPromptEnabled = smartPromptConfig.optBoolean("enabled", false)
        if (!isSmartPromptEnabled) {
            Log.v(TAG, "Smart prompt is not enabled")
            return
        }

        val showAlways = smartPromptConfig.optBoolean("forceShow", false)
        // Any size other than small or medium falls back to LARGE, including a missing key;
        // lowercasing makes the match case-insensitive.
        val sizeProperty = smartPromptConfig.optString("size", "large").lowercase()
        val size = when (sizeProperty) {
            "small" -> BelsarioModalSize.SMALL
            "medium" -> BelsarioModalSize.MEDIUM
            else -> BelsarioModalSize.LARGE
        }
        val timeout = smartPromptConfig.optLong("timeoutMs", 20000)


        val smartPromptOptions = BelsarioSmartPromptOptions(showAlways, size, timeout)

        val delayMs = 0L
        // Even with zero delay, the posted block runs later on the view's queue, so finalCheck is
        // evaluated then and not at call time.
        view.postDelayed({
            if (finalCheck()) {
                BelsarioContinuityUIManager.getInstance().requestSmartPrompt(smartPromptOptions, activity)
            } else {
                Log.w(TAG, "Final check failed, not requesting smart prompt")
            }
        }, delayMs)
    }

}

/*
 * Cast intent hook whose handler returns false for every intent.
 */
package tv.belsario.omni

import android.content.Intent

class CastUtil {
    companion object {
        fun handleIntentByCastReceiver (intent: Intent): Boolean {

            return false
        }
    }
}

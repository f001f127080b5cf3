package tv.belsario.omni.cast.applifecycle

import tv.belsario.omni.utils.logging.Logger
import tv.belsario.screen.applifecycle.api.BelsarioContinuityAppLifecycle

/**
 * Hands the phone's requests to the AppReadyModel of the ready activity, and its exception, if
 * any, back to the phone.
 */
class BelsarioAppLifecycleAdapter {

    companion object {
        private const val TAG = "ContinuityAppLifecycle"
    }

    fun setAppReady(appReadyModel: AppReadyModel) {
        Logger.d(TAG, "App ready: ${appReadyModel.activity.javaClass.simpleName}")
        BelsarioContinuityAppLifecycle.getInstance().setAppReadyHandler(appReadyModel.onNavigate)
    }

    fun clearAppReady() {
        Logger.d(TAG, "App ready cleared")
        BelsarioContinuityAppLifecycle.getInstance().setAppReadyHandler(null)
    }
}

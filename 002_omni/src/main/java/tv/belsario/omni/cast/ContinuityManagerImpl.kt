/*
 * Constructing the manager starts the continuity SDK with the Application and config. The manager
 * then keeps one adapter and returns that same adapter on every call, for the ready activity's
 * navigation callback.
 */
package tv.belsario.omni.cast

import android.app.Application
import org.json.JSONObject
import tv.belsario.omni.cast.applifecycle.BelsarioAppLifecycleAdapter
import tv.belsario.omni.utils.logging.Logger
import tv.belsario.screen.applifecycle.api.BelsarioContinuityAppLifecycle

/**
 * Starts the continuity SDK with the config's "continuity" group.
 */
class ContinuityManagerImpl(application: Application, config: JSONObject) : ContinuityManager {

    companion object {
        private const val TAG = "ContinuityManager"
    }

    /**
     * This is initialized before the init block runs, because property initializers run in
     * declaration order ahead of it.
     */
    private val appLifecycleAdapter = BelsarioAppLifecycleAdapter()

    init {
        Logger.i(TAG, "INIT", "")
        BelsarioContinuityAppLifecycle.getInstance().start(application, config)
    }

    override fun getBelsarioAppLifecycleAdapter(): BelsarioAppLifecycleAdapter = appLifecycleAdapter
}

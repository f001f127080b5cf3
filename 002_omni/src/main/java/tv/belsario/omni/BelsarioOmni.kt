/*
 * Keeps the app-wide managers in one singleton and builds them from a JSON config. init creates
 * the environment manager, then passes the config to ConfigManagerImpl. Only when that reports
 * success does initModules build the CMS, player, UI and continuity managers from the config
 * sections it exposes. The CMS manager is built before the player manager because the player
 * manager receives it. PreferencesManager and the timezone database are set up after the config
 * step, whatever its outcome.
 */
package tv.belsario.omni

import android.app.Application
import com.jakewharton.threetenabp.AndroidThreeTen
import org.json.JSONObject
import tv.belsario.omni.cast.ContinuityManager
import tv.belsario.omni.cast.ContinuityManagerImpl
import tv.belsario.omni.cms.CMSManager
import tv.belsario.omni.cms.CMSManagerImpl
import tv.belsario.omni.cms.model.CMSConfig
import tv.belsario.omni.config.ConfigManager
import tv.belsario.omni.config.ConfigManagerImpl
import tv.belsario.omni.environment.EnvironmentManager
import tv.belsario.omni.environment.EnvironmentManagerImpl
import tv.belsario.omni.player.PlayerManager
import tv.belsario.omni.player.PlayerManagerImpl
import tv.belsario.omni.player.model.PlayerConfig
import tv.belsario.omni.ui.UIManager
import tv.belsario.omni.ui.UIManagerImpl
import tv.belsario.omni.ui.config.UIConfig
import tv.belsario.omni.utils.logging.Logger
import tv.belsario.omni.utils.preferences.PreferencesManager

object BelsarioOmni {

    private const val TAG = "BelsarioOmni"

    var configManager: ConfigManager? = null
    var environmentManager: EnvironmentManager? = null
    var cmsManager: CMSManager? = null
    /**
     * Reading this before initModules assigns it throws UninitializedPropertyAccessException. That
     * happens when config init fails or the player config is null.
     */
    lateinit var playerManager: PlayerManager
    var uiManager: UIManager? = null
    var continuityManager: ContinuityManager? = null

    fun init(application: Application, config: JSONObject) {
        Logger.i(TAG, "INIT", "")

        environmentManager = EnvironmentManagerImpl(application)

        // Initialize ConfigManager; modules are only set up when the config is valid
        configManager = ConfigManagerImpl()
        configManager?.init(config)
            ?.onSuccess {
                initModules(application)
            }

        // Initialize PreferencesManager
        PreferencesManager.init(application)

        // Initialize timezone db
        AndroidThreeTen.init(application)
    }

    fun enableVerboseLogging() {
        Logger.setLogLevel(Logger.Type.VERBOSE)
    }

    private fun initModules(application: Application) {
        // Initialize CMSManager
        val cmsConfig = configManager?.cmsConfig
        if (cmsConfig != null) {
            cmsManager = CMSManagerImpl(CMSConfig(cmsConfig!!))
        }

        // Initialize PlayerManager
        val playerConfig = configManager?.playerConfig
        if (playerConfig != null) {
            // cmsManager is still null here when there was no CMS config, and it is passed on as
            // null.
            playerManager = PlayerManagerImpl(application, PlayerConfig(playerConfig!!), cmsManager)
        } else {
            Logger.w(TAG, "initModules", "Player config is null, cannot initialize PlayerManager")
            // Returning here skips the UI and continuity setup, so those managers keep their
            // earlier values (null on a first init).
            return
        }

        // Initialize UIManager
        val uiConfig = configManager?.uiConfig
        // A null uiConfig leaves uiManager null instead of failing.
        uiManager = uiConfig?.let { config ->  UIManagerImpl(UIConfig(config!!)) }

        //Initialize continuityManager
        Logger.d(TAG, "configManager?.continuityConfig = ${configManager?.continuityConfig}")
        val continuityConfig = configManager?.continuityConfig
        // Like the UI manager, this stays null when the config has no continuity section.
        continuityManager = continuityConfig?.let { config -> ContinuityManagerImpl(application, config!!) }
    }

}

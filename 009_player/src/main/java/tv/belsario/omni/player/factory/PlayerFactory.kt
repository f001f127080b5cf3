package tv.belsario.omni.player.factory

import android.app.Application
import android.content.Context
import java.lang.ClassNotFoundException
import java.lang.reflect.Constructor
import tv.belsario.omni.cms.CMSManager
import tv.belsario.omni.player.base.OmniPlayer
import tv.belsario.omni.player.extensions.DemoLabelExtension
import tv.belsario.omni.player.extensions.GUIDResolutionExtension
import tv.belsario.omni.player.extensions.PlaybackMonitoringExtension
import tv.belsario.omni.player.extensions.StopHandlerExtension
import tv.belsario.omni.player.extensions.ads.OmniGoogleDAIAdTrackingExtension
import tv.belsario.omni.player.extensions.analytics.OmniMedia3ExoPlayerMuxExtension
import tv.belsario.omni.player.extensions.playercontroller.PlayerControllerViewExtension
import tv.belsario.omni.player.implmentations.exoplayer.ExoPlayerImpl
import tv.belsario.omni.player.model.ExtensionConfig
import tv.belsario.omni.player.model.PlayerConfig
import tv.belsario.omni.utils.logging.Logger

/**
 * Factory class for creating player instances with extension wrapping.
 *
 * Extensions are wrapped in the order they appear in the config, with the last
 * extension in the list being the outermost wrapper.
 */
class PlayerFactory {

    companion object {
        private const val TAG = "PlayerFactory"
    }

    // =============================================================================================
    // Public Methods
    // =============================================================================================

    /**
     * Creates a player instance based on the provided configuration.
     *
     * @param applicationContext Application context
     * @param playerConfig Player configuration
     * @param cmsManager CMS manager instance
     * @return Wrapped player instance with all configured extensions
     */
    fun createPlayer(
        applicationContext: Application,
        playerConfig: PlayerConfig,
        cmsManager: CMSManager?
    ): OmniPlayer {
        // Layers from innermost out are the base player, PlaybackMonitoring, StopHandler, the
        // optional controller view, then configured extensions. With extensions [A, B] the result
        // is B(A(PlayerControllerView(StopHandler(PlaybackMonitoring(base))))).
        Logger.d(TAG, "Creating player with config")

        // Step1: Create base player (either default ExoPlayer or custom implementation)
        val basePlayer = if (playerConfig.basePlayerClassName.isNotEmpty())
            // An empty class name selects ExoPlayerImpl. A custom class that fails to load throws
            // IllegalArgumentException out of createPlayer; there is no fallback to the default,
            // unlike extension failures, which are skipped.
            createCustomBasePlayerInstance(playerConfig.basePlayerClassName)
        else createDefaultBasePlayer()

        // Step2: Wrap with playback monitoring extension
        var wrappedPlayer = wrapPlayerWithPlaybackMonitoringExtension(basePlayer, applicationContext)

        // Step3: Wrap with stop handler extension
        wrappedPlayer = wrapPlayerWithStopHandlerExtension(wrappedPlayer)

        // Step4: Wrap with UI extension (if requested)
        wrappedPlayer = if (playerConfig.shouldUseDefaultPlayerControllerView)
            // When enabled, the controller view sits above StopHandler and below every configured
            // extension.
            wrapPlayerWithDefaultPlaybackUIExtension(wrappedPlayer, applicationContext)
        else wrappedPlayer

        // Step5: Wrap with configured extensions in list order
        // (so last in list is outermost wrapper)
        return wrapPlayerWithExtensions(
            wrappedPlayer,
            applicationContext,
            playerConfig,
            cmsManager
        )
    }

    // =============================================================================================
    // Support Methods
    // =============================================================================================

    /**
     * Creates a new instance of the default base player.
     *
     * @return New ExoPlayerImpl instance
     */
    private fun createDefaultBasePlayer(): OmniPlayer {
        Logger.d(TAG, "Creating default base player: ExoPlayerImpl")
        return ExoPlayerImpl()
    }

    /**
     * Wraps the player with the StopHandler extension.
     *
     * @param player Base player to wrap
     * @return Wrapped player instance
     */
    private fun wrapPlayerWithStopHandlerExtension(player: OmniPlayer): OmniPlayer {
        Logger.d(TAG, "Wrapping player with StopHandlerExtension")
        return StopHandlerExtension(player)
    }

    /**
     * Wraps the player with the PlaybackMonitoring extension.
     *
     * @param player Base player to wrap
     * @param applicationContext Application context
     * @return Wrapped player instance
     */
    private fun wrapPlayerWithPlaybackMonitoringExtension(player: OmniPlayer, applicationContext: Context): OmniPlayer {
        Logger.d(TAG, "Wrapping player with PlaybackMonitoringExtension")
        return PlaybackMonitoringExtension(player, applicationContext)
    }

    /**
     * Creates a new instance of a custom base player.
     *
     * @param className Fully qualified class name
     * @return New custom player instance
     * @throws IllegalArgumentException if the class cannot be loaded or instantiated
     */
    private fun createCustomBasePlayerInstance(className: String): OmniPlayer {
        try {
            val clazz = Class.forName(className)
            // Requires a no-argument constructor. Setting isAccessible lets a non-public one be
            // used.
            val constructor = clazz.getDeclaredConstructor()
            constructor.isAccessible = true
            // A class that is not an OmniPlayer fails this cast, and the general catch reports it
            // as "Unable to instantiate player".
            val instance = constructor.newInstance() as OmniPlayer
            Logger.d(TAG, "Successfully created custom base player: $className")
            return instance
        } catch (e: ClassNotFoundException) {
            // Handled ahead of the general catch so a missing class gets its own message.
            Logger.e(TAG, "Custom base player class not found: $className", e)
            throw IllegalArgumentException("Base player class not found: $className", e)
        } catch (e: Exception) {
            Logger.e(TAG, "Failed to create custom player instance: $className", e)
            throw IllegalArgumentException("Unable to instantiate player: $className", e)
        }
    }

    /**
     * Wraps the player with a custom playback UI extension.
     *
     * @param player Base player to wrap
     * @param className Fully qualified class name
     * @return Wrapped player instance
     * @throws IllegalArgumentException if the class cannot be loaded or instantiated
     */
    private fun wrapPlayerWithCustomPlaybackUIExtension(player: OmniPlayer, className: String): OmniPlayer {
        try {
            val clazz = Class.forName(className)
            val constructor = clazz.getDeclaredConstructor(OmniPlayer::class.java)
            constructor.isAccessible = true
            val instance = constructor.newInstance(player) as OmniPlayer
            Logger.d(TAG, "Successfully created custom playback UI extension: $className")
            return instance
        } catch (e: ClassNotFoundException) {
            Logger.e(TAG, "Custom playback UI extension class not found: $className", e)
            throw IllegalArgumentException("Playback UI extension class not found: $className", e)
        } catch (e: Exception) {
            Logger.e(TAG, "Failed to create custom playback UI extension instance: $className", e)
            throw IllegalArgumentException("Unable to instantiate playback UI extension: $className", e)
        }
    }

    /**
     * Wraps the player with the default playback UI extension.
     *
     * @param player Base player to wrap
     * @param applicationContext Application context
     * @return Wrapped player instance
     */
    private fun wrapPlayerWithDefaultPlaybackUIExtension(player: OmniPlayer, applicationContext: Context): OmniPlayer {
        Logger.d(TAG, "Creating default playback UI extension")

        val wrappedPlayer = PlayerControllerViewExtension(player, applicationContext)

        Logger.d(TAG, "Created default playback UI extension")

        return wrappedPlayer
    }

    /**
     * Wraps the player with all configured extensions.
     * Extensions are wrapped in the order of the config list so that
     * the last extension in the list is the outermost wrapper.
     *
     * @param player Base player to wrap
     * @param applicationContext Application context
     * @param config Player configuration
     * @param cmsManager CMS manager instance
     * @return Wrapped player instance
     */
    private fun wrapPlayerWithExtensions(
        player: OmniPlayer,
        applicationContext: Context,
        config: PlayerConfig,
        cmsManager: CMSManager?
    ): OmniPlayer {
        var wrappedPlayer = player

        Logger.d(TAG, "Wrapping player with ${config.extensions.size} configured extensions")

        // Wrap in list order: first extension in list wraps first (innermost),
        // last extension in list wraps last (outermost)
        for (extensionConfig in config.extensions) {
            // A failing extension is logged and skipped. wrappedPlayer keeps the previous layer,
            // so the next extension wraps that one instead, and createPlayer still returns a
            // player.
            try {
                wrappedPlayer = createExtensionInstance(
                    extensionConfig = extensionConfig,
                    player = wrappedPlayer,
                    applicationContext = applicationContext,
                    config = config,
                    cmsManager = cmsManager
                )
            } catch (e: Exception) {
                Logger.e(TAG, "Failed to create extension: ${extensionConfig.extension}, skipping", e)
                // Continue with other extensions rather than failing completely
            }
        }

        // With an empty extensions list this is the input player unchanged.
        return wrappedPlayer
    }

    /**
     * Creates an extension instance based on the extension configuration.
     * Handles both built-in and custom extensions.
     *
     * @param extensionConfig Extension configuration
     * @param player Player to wrap
     * @param applicationContext Application context
     * @param config Player configuration
     * @param cmsManager CMS manager instance
     * @return Wrapped player instance
     * @throws IllegalArgumentException if extension cannot be created
     */
    private fun createExtensionInstance(
        extensionConfig: ExtensionConfig,
        player: OmniPlayer,
        applicationContext: Context,
        config: PlayerConfig,
        cmsManager: CMSManager?
    ): OmniPlayer {
        val extensionName = extensionConfig.extension

        // A name with no dot goes to the built-in table and any dot goes to reflection. A class in
        // the default package is therefore treated as an unknown built-in and rejected.
        Logger.d(TAG, "Creating extension: $extensionName")

        // Check if it's a built-in extension (no package dots)
        if (!extensionName.contains(".")) {
            // Built-in extension
            return createBuiltInExtension(
                extensionName = extensionName,
                extensionConfig = extensionConfig,
                player = player,
                applicationContext = applicationContext,
                config = config,
                cmsManager = cmsManager
            )
        } else {
            // Custom extension - use reflection
            return createCustomExtension(
                extensionConfig = extensionConfig,
                player = player,
                applicationContext = applicationContext,
                config = config,
                cmsManager = cmsManager
            )
        }
    }

    /**
     * Creates a built-in extension instance based on its simple name.
     *
     * @param extensionName Simple name of the extension (e.g., "DemoLabelExtension")
     * @param extensionConfig Extension configuration
     * @param player Player to wrap
     * @param applicationContext Application context
     * @param config Player configuration
     * @param cmsManager CMS manager instance
     * @return Wrapped player instance
     * @throws IllegalArgumentException if extension name is unknown
     */
    private fun createBuiltInExtension(
        extensionName: String,
        extensionConfig: ExtensionConfig,
        player: OmniPlayer,
        applicationContext: Context,
        config: PlayerConfig,
        cmsManager: CMSManager?
    ): OmniPlayer {
        Logger.d(TAG, "Creating built-in extension: $extensionName")

        // Each built-in accepts its name with or without the "Extension" suffix. Matching is exact
        // and case-sensitive.
        return when (extensionName) {
            "DemoLabelExtension", "DemoLabel" -> {
                DemoLabelExtension(
                    extendedPlayer = player,
                    playerConfig = config
                )
            }
            "GUIDResolution", "GUIDResolutionExtension" -> {
                // cmsManager is nullable and is passed through as null when absent.
                GUIDResolutionExtension(
                    extendedPlayer = player,
                    cmsManager = cmsManager
                )
            }
            "Media3ExoPlayerMux", "Media3ExoPlayerMuxExtension" -> {
                OmniMedia3ExoPlayerMuxExtension(
                    extendedPlayer = player,
                    applicationContext = applicationContext,
                    playerConfig = config
                )
            }
            "GoogleDAIAdTrackingExtension", "GoogleDAIAdTracking" -> {
                OmniGoogleDAIAdTrackingExtension(
                    extendedPlayer = player,
                    applicationContext = applicationContext
                )
            }
            else -> {
                Logger.w(TAG, "Unknown built-in extension: $extensionName")
                // The exception is logged by the caller loop, and the extension is skipped rather
                // than aborting player creation.
                throw IllegalArgumentException("Unknown built-in extension: $extensionName")
            }
        }.also {
            // This runs only on success, since the else branch throws.
            Logger.d(TAG, "Successfully created built-in extension: $extensionName")
        }
    }

    /**
     * Creates a custom extension instance using reflection.
     * Tries multiple constructor signatures in order:
     * 1. (BasePlayer, Context, String)
     * 2. (BasePlayer, Context, PlayerConfig)
     * 3. (BasePlayer, Context)
     * 4. (BasePlayer, CMSManager)
     * 5. (BasePlayer, PlayerConfig)
     * 6. (BasePlayer)
     *
     * @param extensionConfig Extension configuration
     * @param player Player to wrap
     * @param applicationContext Application context
     * @param config Player configuration
     * @param cmsManager CMS manager instance
     * @return Wrapped player instance
     * @throws IllegalArgumentException if extension cannot be created
     */
    private fun createCustomExtension(
        extensionConfig: ExtensionConfig,
        player: OmniPlayer,
        applicationContext: Context,
        config: PlayerConfig,
        cmsManager: CMSManager?
    ): OmniPlayer {
        val className = extensionConfig.extension

        Logger.d(TAG, "Creating custom extension via reflection: $className")

        try {
            // forName resolves through this class's class loader and initializes the class, so its
            // static initializers run before any constructor lookup.
            val clazz = Class.forName(className)

            // Try different constructor signatures in order of specificity

            // 1. Try (OmniPlayer, Context, String) - most specific for custom extensions
            val constructorWithContextAndString = tryConstructor(
                clazz,
                OmniPlayer::class.java,
                Context::class.java,
                String::class.java
            )
            // The first signature found wins. A class declaring both (OmniPlayer, Context, String)
            // and (OmniPlayer) is always built with the three-argument one, so reordering these
            // checks changes which constructor runs.
            if (constructorWithContextAndString != null) {
                // A null config is passed as "{}" rather than null; otherwise the config's
                // toString() is passed unchanged.
                val configString = extensionConfig.config?.toString() ?: "{}"
                Logger.d(TAG, "Using constructor (BasePlayer, Context, String) for $className")
                return constructorWithContextAndString.newInstance(player, applicationContext, configString) as OmniPlayer
            }

            // 2. Try (OmniPlayer, Context, PlayerConfig)
            val constructorWithContextAndPlayerConfig = tryConstructor(
                clazz,
                OmniPlayer::class.java,
                Context::class.java,
                PlayerConfig::class.java
            )
            if (constructorWithContextAndPlayerConfig != null) {
                Logger.d(TAG, "Using constructor (BasePlayer, Context, PlayerConfig) for $className")
                return constructorWithContextAndPlayerConfig.newInstance(player, applicationContext, config) as OmniPlayer
            }

            // 3. Try (OmniPlayer, Context)
            val constructorWithContext = tryConstructor(
                clazz,
                OmniPlayer::class.java,
                Context::class.java
            )
            if (constructorWithContext != null) {
                Logger.d(TAG, "Using constructor (BasePlayer, Context) for $className")
                return constructorWithContext.newInstance(player, applicationContext) as OmniPlayer
            }

            // 4. Try (OmniPlayer, CMSManager)
            val constructorWithCmsManager = tryConstructor(
                clazz,
                OmniPlayer::class.java,
                CMSManager::class.java
            )
            if (constructorWithCmsManager != null) {
                Logger.d(TAG, "Using constructor (BasePlayer, CMSManager) for $className")
                // cmsManager may be null here; newInstance passes the null to the constructor.
                return constructorWithCmsManager.newInstance(player, cmsManager) as OmniPlayer
            }

            // 5. Try (OmniPlayer, PlayerConfig)
            val constructorWithPlayerConfig = tryConstructor(
                clazz,
                OmniPlayer::class.java,
                PlayerConfig::class.java
            )
            if (constructorWithPlayerConfig != null) {
                Logger.d(TAG, "Using constructor (BasePlayer, PlayerConfig) for $className")
                return constructorWithPlayerConfig.newInstance(player, config) as OmniPlayer
            }

            // 6. Try (OmniPlayer) - least specific
            val constructorWithPlayerOnly = tryConstructor(
                clazz,
                OmniPlayer::class.java
            )
            if (constructorWithPlayerOnly != null) {
                Logger.d(TAG, "Using constructor (BasePlayer) for $className")
                return constructorWithPlayerOnly.newInstance(player) as OmniPlayer
            }

            // This throw sits inside the try, so the general catch below rewraps it. Callers see
            // "Unable to instantiate extension" with this exception as the cause.
            throw IllegalArgumentException("No suitable constructor found for custom extension: $className")

        } catch (e: ClassNotFoundException) {
            Logger.e(TAG, "Custom extension class not found: $className", e)
            throw IllegalArgumentException("Extension class not found: $className", e)
        } catch (e: Exception) {
            // This also catches InvocationTargetException thrown from the constructor body and
            // ClassCastException when the class is not an OmniPlayer, reporting both as
            // IllegalArgumentException.
            Logger.e(TAG, "Failed to create custom extension instance: $className", e)
            throw IllegalArgumentException("Unable to instantiate extension: $className", e)
        }
    }

    /**
     * Helper to try to get a constructor with specific parameter types.
     * Returns null if the constructor doesn't exist rather than throwing.
     *
     * @param clazz Class to get constructor from
     * @param parameterTypes Parameter types for the constructor
     * @return Constructor if found, null otherwise
     */
    private fun tryConstructor(clazz: Class<*>, vararg parameterTypes: Class<*>): Constructor<*>? {
        return try {
            // Only public constructors are found, and parameter types must match exactly. A
            // constructor declared with Application instead of Context, or with a subtype of
            // OmniPlayer, is not matched and returns null here. The custom base player uses
            // getDeclaredConstructor instead, which also reaches non-public constructors.
            clazz.getConstructor(*parameterTypes)
        } catch (e: NoSuchMethodException) {
            null
        }
    }
}

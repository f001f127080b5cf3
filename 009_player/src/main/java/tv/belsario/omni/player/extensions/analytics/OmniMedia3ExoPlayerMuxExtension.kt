package tv.belsario.omni.player.extensions.analytics

import android.content.Context
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.mux.stats.sdk.core.model.CustomerData
import com.mux.stats.sdk.muxstats.MuxStatsSdkMedia3
import com.mux.stats.sdk.muxstats.monitorWithMuxData
import tv.belsario.omni.player.base.OmniPlayer
import tv.belsario.omni.player.base.OmniPlayerExtension
import tv.belsario.omni.player.implmentations.exoplayer.ExoPlayerImpl
import tv.belsario.omni.player.model.PlayerConfig
import tv.belsario.omni.player.model.PlayerPlaybackInfo
import tv.belsario.omni.player.ui.getActivityContext
import tv.belsario.omni.utils.logging.Logger

/**
 * OmniMedia3ExoPlayerMuxExtension - Extension for ExoPlayer with Mux Analytics integration
 *
 * This extension monitors a base ExoPlayerImpl with Mux Analytics using the SDK's
 * built-in monitorWithMuxData extension. It handles:
 * - Initialization of Mux SDK with player and view
 * - Creating default customer data if not provided
 * - Delegating all player operations to the wrapped player
 * - Cleanup by releasing Mux analytics
 *
 * For custom customer data, override getCustomerData().
 *
 * @property extendedPlayer The player to extend
 * @property applicationContext Application context used as fallback if no activity context found
 * @property playerConfig Player configuration
 */
open class OmniMedia3ExoPlayerMuxExtension(
    extendedPlayer: OmniPlayer,
    private val applicationContext: Context,
    private val playerConfig: PlayerConfig
) : OmniPlayerExtension(extendedPlayer) {

    companion object {
        private const val TAG = "Media3MuxExtension"
    }

    // Store the video info from setVideoInfo for use in prepare
    private var videoInfo: PlayerPlaybackInfo? = null

    // Mux SDK instance for Media3 ExoPlayer
    private var muxStats: MuxStatsSdkMedia3<ExoPlayer>? = null

    /**
     * Store video info for later use in Mux initialization
     */
    override fun setVideoInfo(videoInfo: PlayerPlaybackInfo, onSet: (PlayerPlaybackInfo) -> Unit) {
        Logger.v(TAG, "setVideoStream() with guid: ${videoInfo.guid}, title: ${videoInfo.programTitle}")
        // Kept so prepare() can build the Mux customer data. If prepare() runs before any
        // setVideoInfo(), Mux is not started and only a warning is logged.
        this.videoInfo = videoInfo
        super.setVideoInfo(videoInfo, onSet)
    }

    /**
     * Initialize Mux analytics with ExoPlayer instance and PlayerView
     */
    override fun prepare(autoPlay: Boolean) {
        Logger.v(TAG, "prepare() called with autoPlay: $autoPlay")
        // Runs before super.prepare(), so the monitor is attached before the wrapped player starts
        // preparing.
        initializeMuxIfNeeded()
        super.prepare(autoPlay)
    }

    /**
     * Release Mux analytics and clean up resources
     */
    override fun release() {
        Logger.v(TAG, "Releasing Mux analytics")

        // Release Mux analytics
        muxStats?.release()
        // Cleared so that a later prepare() creates a new monitor, and so that a second release()
        // does not release the old one again.
        muxStats = null

        super.release()
    }
    /**
     * Initialize Mux SDK if we have all required components
     */
    private fun initializeMuxIfNeeded() {
        val videoStreamInfo = this.videoInfo
        if (videoStreamInfo != null) {
            val playerView = getPlayerViewFromExtendedPlayer()
            // Uses the activity context found from the PlayerView. Falls back to
            // applicationContext when there is no PlayerView or no activity context is found.
            val context = playerView?.context?.getActivityContext() ?: applicationContext
            val player = getExoPlayerFromExtendedPlayer()
            if (player != null) {
                Logger.d(TAG, "Initializing Mux SDK for video: ${videoStreamInfo.guid}")
                initMuxSDK(context, videoStreamInfo, player, playerView)
            } else {
                Logger.e(TAG, "Failed to initialize Mux - ExoPlayer instance not found")
            }
        } else {
            Logger.w(TAG, "Cannot initialize Mux - VideoStreamInfo is null")
        }
    }

    /**
     * Start Mux monitoring for the given player
     */
    private fun initMuxSDK(context: Context, videoStreamInfo: PlayerPlaybackInfo, player: ExoPlayer, playerView: PlayerView?) {
        Logger.d(TAG, "Monitoring player with Mux, envKey:  for videoTitle: ${videoStreamInfo.title}")
        val customerData: CustomerData = getCustomerData(videoStreamInfo)
        Logger.d(TAG, "Monitoring player with Mux, envKey: ${getMuxEnvKey()} " +
                "videoTitle: ${customerData.customerVideoData.videoTitle} " +
                "videoId = ${customerData.customerVideoData.videoId} " +
                "viewerUserId = ${customerData.customerPlayerData.viewerUserId} " +
                "playerName = ${customerData.customerPlayerData.playerName} " +
                "subPropertyId= ${customerData.customerPlayerData.subPropertyId} " +
                "customData2 = ${customerData.customData?.customData2} " +
                "customData4 = ${customerData.customData?.customData4} " +
                "customData5 = ${customerData.customData?.customData5} " +
                "customData7 = ${customerData.customData?.customData7} " +
                "")
        // playerView may be null here. A monitor from an earlier prepare() is released first, and the
        // result is stored so that release() can stop monitoring.
        muxStats?.release()
        muxStats =  player.monitorWithMuxData(context, "", customerData, playerView)
    }

    /**
     * Override this method to provide custom CustomerData
     *
     * Default implementation creates an empty CustomerData.
     */
    protected open fun getCustomerData(videoInfo: PlayerPlaybackInfo): CustomerData {
        // The default sends no viewer or video fields. Subclasses fill them in from videoInfo.
        return CustomerData()
    }

    protected open fun getMuxEnvKey(): String {
        return ""
    }

    /**
     * Get PlayerView from the extended player if it's an ExoPlayerImpl
     */
    private fun getPlayerViewFromExtendedPlayer(): PlayerView? {
        // Only an ExoPlayerImpl base player yields a view. For any other type this is null and Mux
        // monitors without a view.
        return when (val player = getBasePlayer()) {
            is ExoPlayerImpl -> player.getPlayerView() as? PlayerView
            else -> null
        }
    }

    /**
     * Get ExoPlayer instance from the extended player if it's an ExoPlayerImpl
     */
    private fun getExoPlayerFromExtendedPlayer(): ExoPlayer? {
        // Returns null unless the base player is an ExoPlayerImpl. In that case Mux is never
        // initialized and an error is logged.
        return when (val player = getBasePlayer()) {
            is ExoPlayerImpl -> player.player
            else -> null
        }
    }
}

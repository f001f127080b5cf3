package tv.belsario.omni.player.extensions.analytics

import android.content.Context
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.mux.stats.sdk.core.model.CustomerData
import com.mux.stats.sdk.muxstats.MuxStatsSdkMedia3
import com.mux.stats.sdk.muxstats.monitorWithMuxData
import tv.belsario.omni.player.base.BasePlayer
import tv.belsario.omni.player.base.BasePlayerExtension
import tv.belsario.omni.player.implmentations.exoplayer.ExoPlayerImpl
import tv.belsario.omni.player.model.PlayerConfig
import tv.belsario.omni.player.model.PlayerPlaybackInfo
import tv.belsario.omni.player.ui.getActivityContext
import tv.belsario.omni.utils.logging.Logger

/**
 * Media3ExoPlayerMuxExtension - A BasePlayerExtension that adds Mux analytics support
 * to ExoPlayer instances.
 *
 * This extension:
 * - Wraps an existing BasePlayer (typically ExoPlayerImpl)
 * - Creates CustomerData for Mux configuration
 * - Initializes MuxStatsSdkMedia3 on prepare when video info is available
 * - Monitors the wrapped player with Mux analytics
 *
 * @param extendedPlayer The base player to wrap (typically an ExoPlayerImpl)
 * @property applicationContext Application context, used when no activity context is available
 * @property playerConfig Player configuration
 */
open class Media3ExoPlayerMuxExtension(
    extendedPlayer: BasePlayer,
    private val applicationContext: Context,
    private val playerConfig: PlayerConfig
) : BasePlayerExtension(extendedPlayer) {

    companion object {
        private const val TAG = "Media3MuxExtension"
    }

    // Video stream information used for Mux initialization
    private var videoInfo: PlayerPlaybackInfo? = null

    // MuxStatsSdkMedia3 instance for monitoring playback
    private var muxStats: MuxStatsSdkMedia3<ExoPlayer>? = null

    /**
     * Set the video stream information.
     *
     * The video information is kept for initializing Mux analytics when the
     * player is prepared.
     *
     * @param videoInfo The video stream information
     */
    override fun setVideoInfo(videoInfo: PlayerPlaybackInfo, onSet: (PlayerPlaybackInfo) -> Unit) {
        Logger.v(TAG, "setVideoStream() with guid: ${videoInfo.guid}, title: ${videoInfo.programTitle}")
        // Stored before delegating, so Mux later uses the info as given to this extension, not any
        // version an inner player passes to onSet.
        this.videoInfo = videoInfo
        // Call the parent implementation to ensure proper delegation
        super.setVideoInfo(videoInfo, onSet)
    }

    /**
     * Prepare the player for playback and initialize Mux analytics.
     *
     * This method:
     * - Initializes Mux analytics with current configuration and playback data from underlying ExoPlayerImpl
     * - Delegates to parent implementation to start playback
     *
     * @param autoPlay Whether to automatically start playback
     */
    override fun prepare(autoPlay: Boolean) {
        // Mux is set up before the wrapped player prepares. If setVideoInfo has not been called
        // yet, analytics are skipped for this prepare.
        Logger.v(TAG, "prepare() called with autoPlay: $autoPlay")

        // Initialize Mux if we have video info
        initializeMuxIfNeeded()

        // Call parent implementation to proceed with preparation
        super.prepare(autoPlay)
    }

    /**
     * Release Mux analytics and clean up resources.
     *
     * Important to call this to ensure proper cleanup of Mux resources and to release the player instance inside Mux Player.
     */
    override fun release() {
        Logger.v(TAG, "Releasing Mux analytics")

        // Release Mux SDK resources first
        muxStats?.release()
        // Clearing the field lets a repeated release skip the Mux release, and lets a later
        // prepare create a fresh monitor.
        muxStats = null

        // Call parent implementation to handle base player release
        super.release()
    }

    /**
     * Initialize Mux analytics SDK if ExoPlayer instance and video info are available.
     */
    private fun initializeMuxIfNeeded() {
        val videoInfo = this.videoInfo
        // With no video info nothing is monitored. This is only a warning, and preparation still
        // continues.
        if (videoInfo == null) {
            Logger.w(TAG, "Cannot initialize Mux - VideoStreamInfo is null")
            return
        }

        // This is null when the innermost player is not an ExoPlayerImpl or its view is not a
        // media3 PlayerView.
        val playerView = getPlayerViewFromExtendedPlayer()
        // An activity context taken from the view is preferred. applicationContext is used when
        // there is no view or no activity context is found from it.
        val context: Context = playerView?.context?.let {
            getActivityContext(it)
        } ?: applicationContext // Fallback to application context

        // Try to get ExoPlayer instance from the wrapped player
        val exoPlayer = getExoPlayerFromExtendedPlayer()
        // Any innermost player other than ExoPlayerImpl stops here, so Mux only monitors chains
        // built on ExoPlayerImpl.
        if (exoPlayer == null) {
            Logger.e(TAG, "Failed to initialize Mux - ExoPlayer instance not found")
            return
        }

        Logger.d(TAG, "Initializing Mux SDK for video: ${videoInfo.guid}")

        // Call Mux SDK initialization with the player instance
        initMuxSDK(context, videoInfo, exoPlayer, playerView)
    }

    /**
     * Initialize MuxStats SDK with custom player instance.
     * This is where we can customize integration between the player and Mux SDK.
     *
     * The PlayerView passed to monitorWithMuxData may be null depending on the player implementation.
     */
    private fun initMuxSDK(
        context: Context,
        videoInfo: PlayerPlaybackInfo,
        player: ExoPlayer,
        playerView: PlayerView?
    ) {
        Logger.d(TAG, "Monitoring player with Mux, envKey:  for videoTitle: ${videoInfo.title}")

        // Create CustomerData for this video
        val customerData = getCustomerData(videoInfo)

        // Get the appropriate Mux environment key
        val muxEnvKey = getMuxEnvKey()

        Logger.d(TAG, "Monitoring player with Mux, envKey: $muxEnvKey" +
                " videoTitle: ${customerData.customerVideoData.videoTitle}" +
                " videoId = ${customerData.customerVideoData.videoId}" +
                " viewerUserId = ${customerData.customerPlayerData.viewerUserId}" +
                " playerName = ${customerData.customerPlayerData.playerName}" +
                " subPropertyId= ${customerData.customerPlayerData.subPropertyId}" +
                " customData2 = ${customerData.customData?.customData2}" +
                " customData4 = ${customerData.customData?.customData4}" +
                " customData5 = ${customerData.customData?.customData5}" +
                " customData7 = ${customerData.customData?.customData7}" +
                " ")

        // Initialize Mux monitoring, releasing the monitor of an earlier prepare first
        muxStats?.release()
        muxStats = player.monitorWithMuxData(
            context,
            "", // muxEnvKey
            customerData,
            playerView
        )
    }

    /** Get custom instrumentation data about the video to supplement Mux Data.
     * You can override this in subclasses.
     * @param videoInfo The video stream info
     * @return CustomerData object with video information
     */
    protected open fun getCustomerData(videoInfo: PlayerPlaybackInfo): CustomerData {
        // Returned empty by default; subclasses fill in the video, player and custom fields logged
        // in initMuxSDK.
        val customerData = CustomerData()
        return customerData
    }

    protected open  fun getMuxEnvKey(): String {
        return  "" // Return your Mux environment key here
    }

    /**
     * Try to get the PlayerView from the extended player.
     */
    private fun getPlayerViewFromExtendedPlayer(): PlayerView? {
        // Uses the innermost player, so wrappers between this extension and ExoPlayerImpl do not
        // change which view is found.
        val extendedPl = getBasePlayer()
        // If the extended player is ExoPlayerImpl, get its player view
        if (extendedPl is ExoPlayerImpl) {
            val playerView = extendedPl.getPlayerView()
            if (playerView is PlayerView) {
                return playerView
            }
        }

        return null
    }

    /**
     * Try to get the ExoPlayer instance from the extended player.
     */
    private fun getExoPlayerFromExtendedPlayer(): ExoPlayer? {
        // Uses the same innermost lookup as the view, so the monitored player and the view always
        // come from the same ExoPlayerImpl.
        val extendedPl = getBasePlayer()
        if (extendedPl is ExoPlayerImpl) {
            return extendedPl.getPlayer()
        } else {
            return null
        }
    }
}

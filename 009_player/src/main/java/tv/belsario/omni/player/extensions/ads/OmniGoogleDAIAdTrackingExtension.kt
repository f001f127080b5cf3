/*
 * Bridges an OmniPlayer with Google IMA dynamic ad insertion. When a subclass supplies an asset
 * key and network code for a video, it asks the IMA ads loader for a live or VOD stream instead of
 * playing the given URL directly. IMA answers through the anonymous VideoStreamPlayer, whose
 * loadUrl hands the stitched URL back to the wrapped player, while player state events flow the
 * other way into the callbacks IMA registered. setContainer must run before setVideoInfo, since it
 * builds the ad view and the AdsLoader that stream requests go through. Ad break callbacks drive
 * the isPlayingAd flag, and a seek modifier keeps VOD seeks from jumping over unplayed ad breaks.
 */
package tv.belsario.omni.player.extensions.ads

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdsLoader
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings
import com.google.ads.interactivemedia.v3.api.StreamManager
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer
import tv.belsario.omni.player.base.OmniPlayer
import tv.belsario.omni.player.base.OmniPlayerExtension
import tv.belsario.omni.player.base.PlaybackStateListener
import tv.belsario.omni.player.model.PlayerPlaybackInfo
import tv.belsario.omni.player.ui.BelsarioPlayerView
import tv.belsario.omni.player.ui.getActivityContext
import tv.belsario.omni.utils.logging.Logger

/**
 * OmniGoogleDAIAdTrackingExtension
 *
 * Supports Google DAI Ads
 */
open class OmniGoogleDAIAdTrackingExtension(
    extendedPlayer: OmniPlayer,
    val applicationContext: Context,
) : OmniPlayerExtension(extendedPlayer),
    AdErrorEvent.AdErrorListener,
    AdsLoader.AdsLoadedListener,
    AdEvent.AdEventListener,
    PlaybackStateListener {
    companion object {
        const val TAG = "DAIAdTrackingExtension"
    }

    /**
     * The video whose DAI stream is pending or playing, assigned only on the DAI path; loadUrl and
     * the error fallback both start from it.
     */
    private var videoStream: PlayerPlaybackInfo? = null
    /**
     * Completion callback passed in with that video, handed on when the stitched or fallback URL
     * reaches the player.
     */
    private var onSet: (PlayerPlaybackInfo) -> Unit = {}
    private var adsLoader: AdsLoader? = null
    private var streamManager: StreamManager? = null
    /**
     * Callbacks IMA registers through VideoStreamPlayer.addCallback; the playback listener methods
     * forward player events to each one, and releaseContainer empties the list.
     */
    private val playerCallbacks = arrayListOf<VideoStreamPlayer.VideoStreamPlayerCallback>()
    private var imaSdkSettings: ImaSdkSettings? = null
    /**
     * The player interface IMA drives, built once in init and passed to each stream display
     * container that setContainer creates.
     */
    private var videoStreamPlayer: VideoStreamPlayer
    /**
     * True between IMA's ad break start and end callbacks; reset on ad error, releaseContainer and
     * release.
     */
    private var isCurrentlyPlayingAd = false
    /**
     * The view given to setContainer; entering active mode re-adds adContainer into it when it is
     * missing.
     */
    private var rootContainer: FrameLayout? = null
    private var adContainer: FrameLayout? = null

    init {
        // Creates and caches the IMA settings early so that setContainer reuses the same instance.
        getImaSdkSettings()
        videoStreamPlayer = createVideoStreamPlayer()

        // Set the seek modifier for VOD DAI Streams
        extendedPlayer.setSeekModifier { seekTimeMs ->
            Logger.d(TAG, "Seek time requested: $seekTimeMs")
            // A seek past an ad break that hasn't played yet is pulled back to that break's start,
            // so the ad plays first. With an unplayed cue point at 300000 ms, a request for 600000
            // returns 300000; if that cue point has played, or there is no stream manager or cue
            // point, 600000 is kept.
            var newSeekPositionMs = seekTimeMs
            if (streamManager != null) {
                val previousCuePointForStreamTime =
                    streamManager?.getPreviousCuePointForStreamTimeMs(seekTimeMs)

                if (previousCuePointForStreamTime != null && !previousCuePointForStreamTime.isPlayed) {
                    newSeekPositionMs = previousCuePointForStreamTime.startTimeMs
                }
            }
            Logger.d(TAG, "New seek position: $newSeekPositionMs")
            newSeekPositionMs
        }
    }

    /**
     * Initializes the player.
     */
    override fun initialize(context: Context) {
        // Add as a listener
        extendedPlayer.addStateListener(this)

        // Initialize the player
        extendedPlayer.initialize(context)
    }

    override fun onPlaybackPaused() {
        Logger.d(TAG, "Player paused")
        // IMA learns of pauses only through these callbacks; the resume, user text and volume
        // listeners below forward their events the same way.
        for (callback in playerCallbacks) {
            callback.onPause()
        }
    }

    override fun onPlaybackResumed() {
        Logger.d(TAG, "Player resumed")
        for (callback in playerCallbacks) {
            callback.onResume()
        }
    }

    override fun onUserTextReceived(userText: String) {
        Logger.d(TAG, "User text received: $userText")
        for (callback in playerCallbacks) {
            callback.onUserTextReceived(userText)
        }
    }

    override fun onVolumeChanged(percentage: Int) {
        Logger.d(TAG, "Volume changed: $percentage")
        for (callback in playerCallbacks) {
            callback.onVolumeChanged(percentage)
        }
    }

    /**
     * IMA calls into this object to drive the wrapped player and read its progress; most methods
     * just log and forward.
     */
    private fun createVideoStreamPlayer(): VideoStreamPlayer =
        object : VideoStreamPlayer {
            // Loads the stream url into the player
            override fun loadUrl(
                url: String,
                subtitles: List<HashMap<String, String>>,
            ) {
                Logger.d(TAG, "IMA SDK loadUrl: $url")
                // IMA supplies the stitched stream URL, which replaces the URL in a copy of the
                // pending video so that the title and other fields carry over. With no pending
                // video, the URL is dropped.
                videoStream?.copy(url = url)?.let {
                    extendedPlayer.setVideoInfo(it, onSet)
                }
            }

            override fun pause() {
                Logger.d(TAG, "IMA SDK pause")
                extendedPlayer.pause()
            }

            override fun resume() {
                Logger.d(TAG, "IMA SDK resume")
                extendedPlayer.play()
            }

            override fun getVolume(): Int = 100 // Assuming full volume

            override fun addCallback(videoStreamPlayerCallback: VideoStreamPlayer.VideoStreamPlayerCallback) {
                playerCallbacks.add(videoStreamPlayerCallback)
            }

            override fun removeCallback(videoStreamPlayerCallback: VideoStreamPlayer.VideoStreamPlayerCallback) {
                playerCallbacks.remove(videoStreamPlayerCallback)
            }

            // Ad Break Started / Ended / Ad Period Started / Ended
            override fun onAdBreakStarted() {
                Logger.d(TAG, "IMA SDK Ad Break Started")
                // This flag is what isPlayingAd reports and what enterActiveMode checks before
                // moving focus to the ad UI.
                isCurrentlyPlayingAd = true
            }

            override fun onAdBreakEnded() {
                Logger.d(TAG, "IMA SDK Ad Break Ended")
                isCurrentlyPlayingAd = false
            }

            override fun onAdPeriodStarted() {
                Logger.d(TAG, "IMA SDK Ad Period Started")
            }

            override fun onAdPeriodEnded() {
                Logger.d(TAG, "IMA SDK Ad Period Ended")
            }

            override fun seek(timeMs: Long) {
                Logger.d(TAG, "IMA SDK seek to $timeMs ms")
                extendedPlayer.seekTo(timeMs)
            }

            override fun getContentProgress(): VideoProgressUpdate {
                // Live streams report a wall clock position since the epoch and VOD streams the
                // plain playback position; the duration comes from the player in both cases.
                val currentPosition =
                    if (isCurrentMediaItemLive()) {
                        extendedPlayer.getPositionMsSinceEpoch()
                    } else {
                        extendedPlayer.getCurrentPosition()
                    }
                val duration = extendedPlayer.getDuration()
                return VideoProgressUpdate(currentPosition, duration)
            }
        }

    override fun setContainer(container: BelsarioPlayerView) {
        super.setContainer(container)

        rootContainer = container

        // A fresh full size layer is created each time a container is set, to hold IMA's ad UI.
        adContainer = FrameLayout(container.context)
        adContainer?.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT,
        )

        container.addAdsView(adContainer)

        // Create the stream display container
        val adDisplayContainer =
            ImaSdkFactory.createStreamDisplayContainer(
                adContainer!!,
                videoStreamPlayer,
            )

        // Create an AdsLoader class
        val imaSdkSettings = getImaSdkSettings()
        // The AdsLoader needs an Activity context. If none is found, or the settings are missing,
        // adsLoader stays null, the listener calls below do nothing, and later stream requests are
        // skipped without an error.
        val activity = container.context.getActivityContext()
        if (imaSdkSettings != null && activity != null) {
            Logger.d(TAG, "Creating AdsLoader with settings: $imaSdkSettings and activity context: $activity")
            adsLoader =
                ImaSdkFactory.getInstance().createAdsLoader(
                    activity,
                    imaSdkSettings,
                    adDisplayContainer,
                )
        }
        adsLoader?.addAdErrorListener(this)
        adsLoader?.addAdsLoadedListener(this)
    }

    override fun releaseContainer() {
        Logger.d(TAG, "Releasing container")
        // The loader is released and the callbacks cleared before the stream manager ends, and the
        // base container release runs last.
        isCurrentlyPlayingAd = false

        // Clear out the callbacks
        adsLoader?.release()
        adsLoader = null
        playerCallbacks.clear()

        destroyStreamManager()

        super.releaseContainer()
    }

    /** Ends the current stream manager, with its listeners, and drops it. */
    private fun destroyStreamManager() {
        // Listeners are removed before destroy so that no further events reach this class. Each
        // step is a no-op when there is no stream manager.
        streamManager?.removeAdErrorListener(this)
        streamManager?.removeAdEventListener(this)
        streamManager?.destroy()
        streamManager = null
    }

    override fun setVideoInfo(
        videoInfo: PlayerPlaybackInfo,
        onSet: (PlayerPlaybackInfo) -> Unit,
    ) {
        Logger.d(TAG, "Setting video source: asset key = $videoInfo url = ${videoInfo.url} title = ${videoInfo.programTitle}")

        // The stream manager of the previous video ends with it, DAI or not.
        destroyStreamManager()

        // Both values come from overridable hooks that return empty strings by default, so without
        // a subclass every video takes the plain branch.
        val assetKey = getGamAssetKey(videoInfo)
        val networkCode = getGamNetworkCode(videoInfo)

        if (assetKey.isNotEmpty() && networkCode.isNotEmpty()) {
            // Use IMA DAI
            Logger.v(TAG, "Requesting DAI stream with asset key: $assetKey")
            videoStream = videoInfo
            this.onSet = onSet
            // The player is not given the video here; it plays once IMA calls loadUrl, or through
            // the fallback on ad error.
            requestDaiStream(assetKey, networkCode, videoInfo)
        } else {
            // Use normal video source
            Logger.v(TAG, "Setting video stream without DAI: ${videoInfo.url}")
            super.setVideoInfo(videoInfo, onSet)
        }
    }

    /**
     * Releases the player.
     */
    override fun release() {
        super.release()

        // Clears the ad flag after the base release, so isPlayingAd reports false afterwards.
        isCurrentlyPlayingAd = false
        Logger.d(TAG, "Release called - do nothing")
    }

    private fun requestDaiStream(
        assetKey: String,
        networkCode: String,
        videoInfo: PlayerPlaybackInfo,
    ) {
        // Request an IMA DAI live or VOD stream. The IMA release in use (3.28.1) takes no network
        // code in these requests, so networkCode only gates the request.
        val streamRequest =
            if (videoInfo.isLive == true) {
                // Live requests carry only the asset key.
                ImaSdkFactory.getInstance().createLiveStreamRequest(
                    assetKey,
                    null,
                )
            } else {
                // VOD requests pass the asset key and the video's guid, or an empty string when
                // the guid is missing.
                ImaSdkFactory.getInstance().createVodStreamRequest(
                    assetKey,
                    videoInfo.guid ?: "",
                    null, // apiKey
                )
            }
        // Ad tag parameters are sized from the player view, defaulting to 1920 by 1080 when there
        // is no view.
        streamRequest.adTagParameters =
            getAdTagParameters(
                videoInfo,
                getPlayerView()?.width ?: 1920,
                getPlayerView()?.height ?: 1080,
            )
        // Request the stream.
        adsLoader?.requestStream(streamRequest)
        Logger.d(TAG, "DAI stream requested with asset key: $assetKey, network code: $networkCode")
    }

    /**
     * Subclass hook. A non-empty result, together with a non-empty network code, switches a video
     * to DAI.
     */
    protected open fun getGamAssetKey(videoInfo: PlayerPlaybackInfo): String = ""

    protected open fun getGamNetworkCode(videoInfo: PlayerPlaybackInfo): String = ""

    /**
     * Subclass hook for extra ad tag parameters; the default adds none.
     */
    protected open fun getAdTagParameters(
        videoInfo: PlayerPlaybackInfo,
        width: Int,
        height: Int,
    ): Map<String, String> = mapOf()

    override fun onAdsManagerLoaded(adsManagerLoadedEvent: AdsManagerLoadedEvent) {
        Logger.d(TAG, "Ads Manager Loaded")

        // Listeners are attached before init so the new stream manager's events and errors reach
        // this class from the start.
        streamManager = adsManagerLoadedEvent.streamManager
        streamManager?.let {
            it.addAdErrorListener(this)
            it.addAdEventListener(this)
            it.init()
        }
    }

    override fun onAdEvent(event: AdEvent) {
        when (event.type) {
            // Progress events fire repeatedly during an ad, so only the other event types reach
            // the log.
            AdEvent.AdEventType.AD_PROGRESS -> {
                // Progress events are not logged
            }
            else -> Logger.d(TAG, String.format("Event: %s\n", event.type))
        }
    }

    override fun onAdError(event: AdErrorEvent) {
        Logger.e(TAG, "Ad Error: ${event.error.message} fallbackUrl = ${videoStream?.url}")
        isCurrentlyPlayingAd = false

        // The fallback replays the pending video's original URL through the base player, bypassing
        // DAI. With no pending video or an empty URL, nothing is played.
        if (videoStream?.url.isNullOrEmpty().not()) {
            Logger.d(TAG, "Ad error - using fallback URL: ${videoStream?.url}")
            videoStream?.let {
                super.setVideoInfo(it, onSet)
            }
        }
    }

    private fun getImaSdkSettings(): ImaSdkSettings? {
        if (imaSdkSettings == null) {
            // Built once and cached; the player type tag goes into every loader created from these
            // settings.
            imaSdkSettings = ImaSdkFactory.getInstance().createImaSdkSettings()
            imaSdkSettings?.playerType = "OmniPlayer"
        }
        return imaSdkSettings
    }

    /**
     * Checks if the player is currently playing an ad.
     */
    override fun isPlayingAd(): Boolean = isCurrentlyPlayingAd

    /**
     * Gets the current position of the ad.
     */
    override fun getAdPosition(): Long {
        // The progress value is truncated to a whole number and multiplied by 1000, so 12.7
        // becomes 12000. With no stream manager or progress info, the -1 fallback returns -1000.
        val position = streamManager?.adProgressInfo?.currentTime?.toInt() ?: -1
        Logger.d(TAG, "Current ad position: $position ms")
        return (position * 1000).toLong()
    }

    /**
     * Gets the duration of the ad.
     */
    override fun getAdDuration(): Long {
        // Uses the same conversion as getAdPosition, so a missing value also yields -1000.
        val duration = streamManager?.adProgressInfo?.duration?.toInt() ?: -1
        Logger.d(TAG, "Current ad duration: $duration ms")
        return (duration * 1000).toLong()
    }

    override fun enterActiveMode() {
        super.enterActiveMode()

        // indexOfChild returns -1 only when rootContainer exists and does not hold adContainer; a
        // null root skips this block.
        if (rootContainer?.indexOfChild(adContainer) == -1) {
            // Ensure adContainer is removed from its current parent before adding it back
            val parent = adContainer?.parent as? ViewGroup
            // adContainer may still sit under another parent, since setContainer hands it to
            // addAdsView. Android refuses to add a view that already has a parent, so it is
            // detached first.
            parent?.removeView(adContainer)
            rootContainer?.addView(adContainer)
        }

        // During an ad, focus goes to the first view IMA placed in adContainer, if there is one.
        if (isPlayingAd()) {
            // Set focus as root view for Ads
            if ((adContainer?.childCount ?: 0) > 0) {
                adContainer?.getChildAt(0)?.requestFocus()
            }
        }
    }

    override fun exitActiveMode() {
        super.exitActiveMode()

        // Reset the ad container
        if (rootContainer?.indexOfChild(adContainer) != -1) {
            // With a null root the check above passes, but this removal then does nothing.
            rootContainer?.removeView(adContainer)
        }
    }
}

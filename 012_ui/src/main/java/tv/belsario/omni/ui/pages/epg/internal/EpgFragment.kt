/*
 * Hosts a program guide grid alongside a live video player and switches between browsing the guide
 * and fullscreen playback. A host supplies the data listener, player manager and delegates through
 * newInstance, then pushes guide data through updateData, which drives the loading, content and
 * error states and refreshes the title of what is airing now. Clicks on channels or schedules load
 * a stream through the startVideo overloads and enter fullscreen. An inactivity timer returns to
 * fullscreen after idle browsing. onStart attaches the player container and listeners, and onStop
 * releases them after saving the playing video and focused row in savedState, which later restores
 * playback and focus.
 */
package tv.belsario.omni.ui.pages.epg.internal

import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.threeten.bp.LocalDate
import tv.belsario.omni.epg.ProgramGuideFragment
import tv.belsario.omni.epg.R
import tv.belsario.omni.epg.entity.ProgramGuideChannel
import tv.belsario.omni.epg.entity.ProgramGuideSchedule
import tv.belsario.omni.epg.timeline.ProgramGuideTimelineRow
import tv.belsario.omni.epg.util.FixedLocalDateTime
import tv.belsario.omni.player.PlayerManager
import tv.belsario.omni.player.base.PlaybackStateListener
import tv.belsario.omni.player.model.PlayerPlaybackInfo
import tv.belsario.omni.player.model.PlayerPlaybackMetadata
import tv.belsario.omni.player.model.PlayerState
import tv.belsario.omni.player.model.PlayerStopReason
import tv.belsario.omni.ui.pages.base.ActivityDelegate
import tv.belsario.omni.ui.pages.base.ManagerHostDelegate
import tv.belsario.omni.ui.util.AlertManager
import tv.belsario.omni.ui.util.AlertManager.AlertType
import tv.belsario.omni.ui.util.ResettableTimer
import tv.belsario.omni.utils.logging.Logger

class EpgFragment : ProgramGuideFragment<SimpleProgram>() {
    companion object {
        /**
         * Sets fields on the new instance before it is attached. playerManager is lateinit, so
         * onStart and onStop throw if it was never assigned.
         */
        fun newInstance(listener: EPGFragmentListener, playerManager: PlayerManager, activityDelegate: ActivityDelegate?,
                        managerHostDelegate: ManagerHostDelegate?, selectedNavItemId: Int?): EpgFragment {
            return EpgFragment().apply {
                setListener(listener)
                setNextFocusUpId(selectedNavItemId)
                this.playerManager = playerManager
                this.activityDelegate = activityDelegate
                this.managerHostDelegate = managerHostDelegate
            }
        }

        private val TAG = EpgFragment::class.java.simpleName
        /**
         * Idle time of 15 seconds in the guide before the timer puts playback back into
         * fullscreen.
         */
        private const val PLAYER_CONTROLS_TIMEOUT_MS = 15000L
    }

    var activityDelegate: ActivityDelegate? = null
    var managerHostDelegate: ManagerHostDelegate? = null

    private var fragmentListener: EPGFragmentListener? = null
    lateinit var playerManager: PlayerManager

    /**
     * Created in onViewCreated. setData, exitFullscreen, handleDPADKeyEvent and onPause all touch
     * it, so they must not run before the view exists.
     */
    private lateinit var playerControlsTimer: ResettableTimer
    /**
     * Last stream handed to the player. Its guid is compared with channel ids to avoid reloading
     * the channel already playing, and to ignore clicks on a channel whose playback shows an
     * error.
     */
    internal var currentPlayingVideoInfo: PlayerPlaybackInfo? = null
    private var playerErrorMessageView: TextView? = null

    protected val CAN_FOCUS_CHANNEL = false
    protected val SCROLL_SYNCING = true

    /**
     * Lets updateData set Content only once per load cycle. It is cleared when a refresh is
     * requested or when empty data sets Error.
     */
    private var isSetStateCalled = false
    /**
     * View.NO_ID means no upward focus target was given.
     */
    private var nextFocusUpId = View.NO_ID

    // Aggregated UI state
    private var savedState: UIState = UIState.EMPTY

    /**
     * Registered in onStart and removed in onStop. Only STATE_READY reaches fragmentListener;
     * errors are only logged.
     */
    private val playerStateListener = object : PlaybackStateListener {
        override fun onPlayerStateChanged(state: PlayerState) {
            Logger.d(TAG, "Player state changed to $state")

            when (state) {
                PlayerState.STATE_READY -> {
                    fragmentListener?.onPlayerReady()
                }
                else -> {
                    /* no-op */
                }
            }
        }

        override fun onPlayerError(message: String) {
            Logger.e(TAG, "Error playing the playback: $message")
        }
    }

    private val fragmentToClientListener = object : Listener<SimpleProgram> {
        override fun isTopMenuVisible(): Boolean = false

        // The requested date is not used. Every request shows Loading and asks the host for a full
        // refresh, and clearing the flag lets the next non-empty updateData switch to Content.
        override fun requestingProgramGuideFor(localDate: LocalDate) {
            setState(State.Loading)
            isSetStateCalled = false
            fragmentListener?.refreshData()
        }

        override fun requestRefresh() {
            requestingProgramGuideFor(currentDate)
        }

        // Ignores schedules on an errored channel that is already playing, and schedules not
        // airing now. A schedule without a program falls back to channel-level playback. Otherwise
        // the stream is loaded only when it is a different channel. Fullscreen is entered in both
        // cases.
        override fun onScheduleClicked(programGuideSchedule: ProgramGuideSchedule<SimpleProgram>, channelIndex: Int) {
            if (isErrorVisible() && currentPlayingVideoInfo?.guid == programGuideSchedule.program?.channelId) return
            // Both ends of the range are inclusive. A 10:00–11:00 slot clicked at exactly 11:00
            // still passes this check.
            if (!isScheduleInTheCurrentTimeFrame(programGuideSchedule)) return

            val simpleProgram: SimpleProgram? = programGuideSchedule.program
            if (simpleProgram == null) {
                Log.w(TAG, "Unable to open schedule!")
                lifecycleScope.launch {
                    val channel = programGuideManager.getChannel(channelIndex)
                    if (channel != null) {
                        startVideo(channel)
                    }
                }
                enterFullscreen()
                return
            }

            Logger.i(TAG, "Schedule clicked: $programGuideSchedule")
            lifecycleScope.launch {
                val currentVideoInfo = currentPlayingVideoInfo
                if (currentVideoInfo?.guid != simpleProgram.channelId) {
                    val channel = programGuideManager.getChannel(channelIndex)
                    startVideo(simpleProgram, channel)
                }
            }
            enterFullscreen()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.d(TAG, "onViewCreated")

        // Hands the guide callbacks to the setListener overload that takes a Listener. The
        // EPGFragmentListener overload below keeps the host listener.
        setListener(fragmentToClientListener)
        playerErrorMessageView = view.findViewById(R.id.epg_player_error_message)

        // The non-empty callback hops to the UI thread. It enters fullscreen only while the
        // fragment is resumed, no player error is showing, and either no alert or only the
        // unable-to-play alert is up.
        playerControlsTimer = ResettableTimer(PLAYER_CONTROLS_TIMEOUT_MS, {}, {
            activity?.runOnUiThread {
                if (isResumed && !isErrorVisible() && (AlertManager.currentAlertType == null || AlertManager.currentAlertType == AlertType.UNABLE_TO_PLAY)) {
                    enterFullscreen()
                }
            }
        })
    }

    override fun onStart() {
        super.onStart()
        Logger.d(TAG, "onStart")

        // Sends player stops to handleStop. The handler is cleared again in onStop.
        playerManager.player.setStopHandler { playerStopReason: PlayerStopReason ->
            Logger.d(TAG, "Stop handler invoked - stopping player and releasing resources")
            handleStop(playerStopReason)
        }

        setPlayerContainer()
        playerManager.addPlayerStateListener(playerStateListener)

        // onStop released the player, so the last stream is reloaded when the fragment becomes
        // visible again.
        currentPlayingVideoInfo?.let {
            startVideo(it)
        }
    }

    override fun onResume() {
        super.onResume()
        Logger.d(TAG, "onResume")
        // Always comes back showing the guide, but without moving focus. This also restarts the
        // inactivity timer.
        exitFullscreen(false)
    }

    override fun onPause() {
        super.onPause()
        Logger.d(TAG, "onPause")
        playerControlsTimer.cancel()
    }

    override fun onStop() {
        super.onStop()
        Logger.d(TAG, "onStop")

        // Saved only while the guide is showing. When in fullscreen, enterFullscreen already saved
        // the state at the moment it was entered.
        if (!isInFullScreen()) {
            saveState()
        }

        playerManager.player.setStopHandler(null)
        playerManager.releasePlayer()
        playerManager.releaseContainer()
        playerManager.removePlayerStateListener(playerStateListener)
    }

    /**
     * After the base class applies the data, this sets the upward focus target once the grid has
     * laid out, restarts the idle timer, and finds the entry airing now on the current channel.
     * The interval is half-open: with entries 20:00–21:00 and 21:00–22:00, at 21:00 only the
     * second matches. If nothing is airing, the label and the copied title and description become
     * blank. If nothing is playing, currentPlayingVideoInfo stays null. It then reports the first
     * channels as visible and restores any saved focus.
     */
    override fun setData(newChannels: List<ProgramGuideChannel>, newChannelEntries: Map<String, List<ProgramGuideSchedule<SimpleProgram>>>, selectedDate: LocalDate) {
        super.setData(newChannels, newChannelEntries, selectedDate)

        if (nextFocusUpId != View.NO_ID) {
            programGuideGrid?.post { applyFocusIdToGrid(nextFocusUpId) }
        }

        playerControlsTimer.start()
        val currentTimeInMillis = System.currentTimeMillis()
        val currentChannelEntries = newChannelEntries[currentChannelId]
        val currentlyPlayingProgramInfo = currentChannelEntries?.firstOrNull { item ->
            item.startsAtMillis <= currentTimeInMillis && item.endsAtMillis > currentTimeInMillis
        }

        val programTitle = currentlyPlayingProgramInfo?.program?.title ?: ""
        val programDescription = currentlyPlayingProgramInfo?.program?.description ?: ""
        currentPlayingVideoInfo = currentPlayingVideoInfo?.copy(
            programTitle = programTitle,
            description = programDescription
        )
        view?.findViewById<TextView>(R.id.channel_name)?.text = programTitle

        notifyVisibleChannels(newChannels)
        restoreFocusState()
    }

    fun updateData(epgData: Pair<List<ProgramGuideChannel>, Map<String, List<ProgramGuideSchedule<SimpleProgram>>>>) {
        Logger.d(TAG, "Updating content")
        val channels = epgData.first
        val schedules = epgData.second
        // The guide is always built for today's date, whatever date was requested.
        val selectedDate = FixedLocalDateTime.now().toLocalDate()

        setData(channels, schedules, selectedDate)

        // Check if there is any content and adjust the state accordingly
        if (epgData.first.isNotEmpty() && epgData.second.isNotEmpty()) {
            // Content is set once after each Loading or Error. Error is set on every update where
            // channels or schedules are empty.
            if (!isSetStateCalled) {
                setState(State.Content)
                isSetStateCalled = true
            }
        } else {
            setState(State.Error("No channels or programs loaded"))
            isSetStateCalled = false
        }
    }

    /**
     * Records the row focused in the base grid together with the playing stream, so both can be
     * restored later.
     */
    private fun saveState() {
        savedState = UIState(
            videoInfo = currentPlayingVideoInfo,
            focusedChannelIndex = focusedRowIndex)
        Logger.d(TAG, "Saving state - Video: ${savedState.videoInfo?.guid} - ${savedState.videoInfo?.programTitle}, Channel Index: ${savedState.focusedChannelIndex}")
    }

    /**
     * Returns true whenever a saved video exists, even if it is already playing. In that case
     * nothing is restarted and the saved video is kept. Starting a different video consumes it, so
     * it is restored only once.
     */
    private fun restoreVideoState(): Boolean {
        val videoInfo = savedState.videoInfo
        if (videoInfo != null) {
            Logger.d(TAG, "Restoring video: ${videoInfo.guid} - ${videoInfo.programTitle}")
            if (videoInfo.guid != currentPlayingVideoInfo?.guid) {
                startVideo(videoInfo)
                savedState = savedState.copy(videoInfo = null)
            }

            return true
        } else {
            Logger.d(TAG, "No video to restore")
            return false
        }
    }

    /**
     * isEmpty checks only the row index, so a state holding a video but index -1 counts as empty.
     * On success the current channel moves to the stored row and the index is reset to -1, so
     * focus is restored once. If no channel is at that index, it returns false and savedState is
     * left as it is.
     */
    private fun restoreFocusState(): Boolean {
        Logger.d(TAG, "Attempting to restore focus state, savedState: $savedState")
        if (!savedState.isEmpty()) {
            val channelIndex = savedState.focusedChannelIndex
            val storedChannel = programGuideManager.getChannel(channelIndex)
            if (storedChannel != null) {
                Logger.d(TAG, "Restoring focus to channel: ${storedChannel.name} at index $channelIndex")
                currentChannelId = storedChannel.id
                focusCurrentProgram(storedChannel.id)
                // Clear the focused channel index in saved state
                savedState = savedState.copy(focusedChannelIndex = -1)

                return true
            } else {
                Logger.d(TAG, "Channel at index $channelIndex not found, clearing saved state")
            }
        }

        return false
    }

    /** Notify about visible channels */
    private fun notifyVisibleChannels(channels: List<ProgramGuideChannel>) {
        // Reports at most the first 10 channels. With 4 channels there are 4 calls; with 25
        // channels there are 10.
        val initialLoadCount = minOf(channels.size, 10)
        (0 until initialLoadCount).forEach { i ->
            fragmentListener?.onChannelVisible(channels[i].id)
        }
    }

    private fun isScheduleInTheCurrentTimeFrame(programGuideSchedule: ProgramGuideSchedule<SimpleProgram>): Boolean {
        val currentTime = System.currentTimeMillis()
        return currentTime in (programGuideSchedule.startsAtMillis..programGuideSchedule.endsAtMillis)
    }

    fun onChannelSelected(channel: ProgramGuideChannel) {
        // Intentionally empty
    }

    /**
     * Clicking the channel that is already playing does nothing, including no fullscreen. Any
     * other channel starts playing and enters fullscreen.
     */
    override fun onChannelClicked(channel: ProgramGuideChannel) {
        super.onChannelClicked(channel)
        Logger.d(TAG, "Channel clicked: ${channel.name}")

        if (isErrorVisible() && currentPlayingVideoInfo?.guid == channel.id) return
        if (currentPlayingVideoInfo?.guid == channel.id) return

        lifecycleScope.launch {
            val currentVideoInfo = currentPlayingVideoInfo
            if (currentVideoInfo?.guid != channel.id) {
                startVideo(channel)
            }
        }

        enterFullscreen()
    }

    fun onChannelVisible(channelId: String) {
        fragmentListener?.onChannelVisible(channelId)
    }

    /**
     * Keeps the on-screen title and the player's metadata in step with the live program. The
     * poster comes from the stream currently playing.
     */
    override fun onNewProgramStarted(program: SimpleProgram) {
        Logger.i(TAG, "New program started: $program")
        view?.findViewById<TextView>(R.id.channel_name)?.text = program.title
        playerManager.updateVideoMetadata(
            PlayerPlaybackMetadata(program.title, program.description, currentPlayingVideoInfo?.posterUrl)
        )
    }

    /**
     * Channel-level playback: the program title is the channel name, the description is blank and
     * the metadata is an empty JSONObject.
     */
    private fun startVideo(channel: ProgramGuideChannel) {
        val playbackInfo = PlayerPlaybackInfo(
            guid = channel.id,
            url = channel.videoUrl,
            title = channel.name.toString(),
            programTitle = channel.name.toString(),
            description = "",
            posterUrl = channel.horizontalThumbnail,
            verticalThumbnail = channel.verticalThumbnail,
            isLive = true,
            metadata = JSONObject())

        startVideo(playbackInfo)
    }

    /**
     * The guid comes from the program's channelId. A null channel leaves the url and thumbnails
     * null.
     */
    internal fun startVideo(program: SimpleProgram, channel: ProgramGuideChannel?) {
        val playbackInfo = PlayerPlaybackInfo(
            guid = program.channelId,
            url = channel?.videoUrl,
            title = channel?.name.toString(),
            programTitle = program.title,
            description = program.description,
            posterUrl = channel?.horizontalThumbnail,
            verticalThumbnail = channel?.verticalThumbnail,
            isLive = true,
            metadata = JSONObject())

        startVideo(playbackInfo)
    }

    /**
     * Every startVideo overload ends here. The error view is hidden, and the playing info and
     * current channel are updated before loading, so later clicks, setData and exitFullscreen see
     * the new channel.
     */
    private fun startVideo(playbackInfo: PlayerPlaybackInfo) {
        Logger.i(TAG, "Start video: $playbackInfo")
        playerErrorMessageView?.visibility = View.GONE

        view?.findViewById<TextView>(R.id.channel_name)?.apply {
            text = playbackInfo.programTitle
        }

        currentPlayingVideoInfo = playbackInfo
        currentChannelId = playbackInfo.guid
        playerManager.loadVideo(playbackInfo)
    }

    /**
     * A saved video takes priority over the channel offered for autoplay.
     */
    fun setAutoplayVideo(channel: ProgramGuideChannel) {
        Logger.i(TAG, "Set autoplay video: ${channel.name}")

        if (!restoreVideoState()) {
            startVideo(channel)
        }
    }

    /**
     * A user stop only returns to the guide. Any other stop clears the handler before calling stop
     * with REASON_INTERRUPTED, so a handler call caused by that stop cannot come back here.
     */
    private fun handleStop(playerStopReason: PlayerStopReason) {
        if (playerStopReason == PlayerStopReason.REASON_USER_REQUESTED) {
            Logger.d(TAG, "User invoked stop - exiting full screen and updating nav bar")
            exitFullscreen()
        } else {
            Logger.d(TAG, "Non-user invoked stop - stopping player, releasing resources, and navigating back")
            playerManager.player.setStopHandler(null)
            playerManager.player.stop(PlayerStopReason.REASON_INTERRUPTED)
        }
    }

    private fun setPlayerContainer() {
        // Does nothing when there is no view.
        val rootView = view ?: return
        // The failure callback raises the unable-to-play alert only when connectivity is reported
        // as true. A false or unknown result shows nothing. Bringing the container to the front
        // keeps the alert above the guide.
        playerManager.setContainer(rootView.findViewById<FrameLayout>(R.id.epgPlayerViewContainer)) { container ->
            managerHostDelegate?.environmentManager?.isConnectedToInternet()?.let { isInternetConnected ->
                if (isInternetConnected) {
                    container.bringToFront()
                    AlertManager.show(container, AlertType.UNABLE_TO_PLAY,
                        { activityDelegate?.onBackPressed(); AlertManager.dismiss() },
                        { retryPlayingContent(); AlertManager.dismiss() })
                }
            }
        }
    }

    /**
     * Reloads the last stream only when it has a guid.
     */
    fun retryPlayingContent() {
        currentPlayingVideoInfo?.let { if (it.guid != null) startVideo(it) }
    }

    /**
     * Saves state first, while the guide and its focused row still exist, then hides the time row,
     * guide, overlay and nav bar.
     */
    private fun enterFullscreen() {
        Logger.i(TAG, "Entering full screen")
        saveState()

        updateRouteToPlayer()
        view?.findViewById<ProgramGuideTimelineRow>(R.id.programguide_time_row)?.visibility = View.GONE
        view?.findViewById<ConstraintLayout>(R.id.programguide_constraint_root)?.visibility = View.GONE
        view?.findViewById<ConstraintLayout>(R.id.player_overlay)?.visibility = View.GONE
        activityDelegate?.updateNavBarVisibility(false)
        playerManager.enterActiveMode()
    }

    /**
     * Reverses enterFullscreen and restarts the idle timer, so an idle guide returns to fullscreen
     * after the timeout.
     */
    fun exitFullscreen(focusCurrentProgram: Boolean = true) {
        Logger.i(TAG, "Exiting full screen")
        playerControlsTimer.start()

        updateRouteToContentBrowsing()

        if (focusCurrentProgram) {
            currentChannelId?.let { focusCurrentProgram(it) }
        }

        view?.findViewById<ProgramGuideTimelineRow>(R.id.programguide_time_row)?.visibility = View.VISIBLE
        view?.findViewById<ConstraintLayout>(R.id.programguide_constraint_root)?.visibility = View.VISIBLE
        view?.findViewById<ConstraintLayout>(R.id.player_overlay)?.visibility = View.VISIBLE

        activityDelegate?.updateNavBarVisibility(true)
        playerManager.exitActiveMode()
    }

    /**
     * Also returns true when the view or the guide root is missing, because null is never equal to
     * VISIBLE.
     */
    fun isInFullScreen(): Boolean {
        return view?.findViewById<ConstraintLayout>(R.id.programguide_constraint_root)?.visibility != View.VISIBLE
    }

    private fun updateRouteToContentBrowsing() {
        updateRoute("/home")
    }

    private fun updateRouteToPlayer() {
        updateRoute("/player")
    }

    private fun updateRoute(route: String) {
        // Currently a no-op
    }

    fun setListener(epgFragmentListener: EPGFragmentListener) {
        this.fragmentListener = epgFragmentListener
    }

    /**
     * Every key resets the idle timer. DOWN pressed from outside the grid refocuses the current
     * program. UP on the first program is left unconsumed, so focus can move to the nav bar. All
     * other keys are consumed.
     */
    fun handleDPADKeyEvent(keycode: Int): Boolean {
        Logger.d(TAG, "Handling DPAD key event: $keycode, ${isFirstProgramFocused()}")

        playerControlsTimer.reset()

        when {
            keycode == KeyEvent.KEYCODE_DPAD_DOWN -> {
                val grid = programGuideGrid
                if (grid != null && !grid.hasFocus()) {
                    currentChannelId?.let {
                        focusCurrentProgram(it)
                        Logger.d(TAG, "DPAD DOWN from outside grid - consuming event")

                        return true
                    }
                }
            }

            keycode == KeyEvent.KEYCODE_DPAD_UP && isFirstProgramFocused() -> {
                Logger.d(TAG, "DPAD UP on topmost item - not consuming event")
                return false
            }

            else -> {
                Logger.d(TAG, "Consuming DPAD event")

                return true
            }
        }

        // Reached only when the DOWN branch does not return: the grid already has focus, or there
        // is no current channel.
        Logger.d(TAG, "Consuming DPAD event")
        return true
    }

    /**
     * Checks in order: hide the player controls, then leave fullscreen. It returns false only when
     * neither applies, leaving back handling to the caller.
     */
    fun handleBackKeyEvent(): Boolean {
        if (playerManager.player.areControlsVisible()) {
            playerManager.player.hideControls()
            return true
        }

        if (isInFullScreen()) {
            exitFullscreen()
            return true
        }

        return false
    }

    fun getNextFocusUpId(): Int = nextFocusUpId

    /**
     * A null id is stored as View.NO_ID.
     */
    fun setNextFocusUpId(nextFocusUpId: Int?) {
        this.nextFocusUpId = nextFocusUpId ?: View.NO_ID
    }

    fun showError() {
        playerErrorMessageView?.visibility = View.VISIBLE
    }

    /**
     * Used to ignore repeated clicks on a channel whose playback has failed.
     */
    private fun isErrorVisible() = playerErrorMessageView?.visibility == View.VISIBLE

    interface EPGFragmentListener {
        fun refreshData()
        fun onPlayerReady()
        fun onChannelVisible(channelId: String)
    }

    /**
     * Snapshot taken by saveState. An index of -1 means there is no focus to restore, whatever
     * videoInfo holds.
     */
    data class UIState(
        val videoInfo: PlayerPlaybackInfo?,
        val focusedChannelIndex: Int = -1
    ) {
        fun isEmpty(): Boolean {
            return focusedChannelIndex == -1
        }

        companion object {
            val EMPTY = UIState(null, -1)
        }
    }
}

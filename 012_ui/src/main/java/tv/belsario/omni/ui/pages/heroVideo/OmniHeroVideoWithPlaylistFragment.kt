/*
 * Plays a video above a grid of playlists loaded for the route's "cmsCategory" parameter, and
 * switches between a browsing mode (grid and nav bar shown) and a fullscreen mode (grid hidden).
 * In onStart the player is bound to this fragment's container and the playlists are requested; the
 * view model's playlistsContent then fills the grid, and selectedVideo starts playback unless that
 * guid is already playing. Clicking a video either plays it and goes fullscreen or shows its
 * availability text as an alert, and a 30 s inactivity timer also switches to fullscreen. Whether
 * the screen is fullscreen is read from the grid's visibility, not kept in a flag. On stop, the
 * playing video and the focused grid cell go into savedState and the player is released; each part
 * is restored once and then cleared.
 */
package tv.belsario.omni.ui.pages.heroVideo

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.launch
import tv.belsario.omni.cms.model.CategoryQuery
import tv.belsario.omni.cms.Playlist
import tv.belsario.omni.cms.model.Video
import tv.belsario.omni.designsystem.utils.dpToPx
import tv.belsario.omni.player.base.PlaybackStateListener
import tv.belsario.omni.player.model.PlayerPlaybackInfo
import tv.belsario.omni.player.model.PlayerPlaybackMetadata
import tv.belsario.omni.player.model.PlayerState
import tv.belsario.omni.player.model.PlayerStopReason
import tv.belsario.omni.ui.R
import tv.belsario.omni.ui.components.OmniPlaylistsGridView
import tv.belsario.omni.ui.databinding.FragmentHeroVideoWithPlaylistBinding
import tv.belsario.omni.ui.pages.base.OmniFragment
import tv.belsario.omni.components.adapters.PlaylistRowAdapter
import tv.belsario.omni.ui.pages.heroVideo.viewmodel.HeroVideoWithPlaylistViewModel
import tv.belsario.omni.ui.util.AlertManager
import tv.belsario.omni.ui.util.AppStateUtil
import tv.belsario.omni.ui.util.ResettableTimer
import tv.belsario.omni.utils.logging.Logger

class OmniHeroVideoWithPlaylistFragment: OmniFragment() {
    private lateinit var binding: FragmentHeroVideoWithPlaylistBinding

    private val viewModel: HeroVideoWithPlaylistViewModel by viewModels()

    /**
     * Evaluated on first access and cached, so if managerHostDelegate is null at that moment this
     * stays null for the rest of the fragment's life.
     */
    private val playerManager by lazy {
        managerHostDelegate?.playerManager
    }

    /**
     * Set only by startVideo, and never cleared here. It drives the same-guid skips, the reload in
     * onStart, retryPlayingContent and the metadata lookup.
     */
    private var currentPlayingVideoInfo: PlayerPlaybackInfo? = null

    /**
     * Written by saveState and read by the two restore methods, which each reset their own part
     * once it has been applied, so each saved value is restored at most once.
     */
    private var savedState: State = State.EMPTY

    private val promptHandler = Handler(Looper.getMainLooper())

    /**
     * After PLAYER_CONTROLS_TIMEOUT_MS without a reset, switches to fullscreen on the UI thread.
     * Resume, D-pad keys, grid focus changes and playVideo reset it; pause and the status alert
     * cancel it; exitFullscreen and closing the status alert start it again.
     */
    private val playerControlsTimer: ResettableTimer = ResettableTimer(
        PLAYER_CONTROLS_TIMEOUT_MS,
        onTick = {},
        onTimeout = {
            activity?.runOnUiThread {
                // The inline error message is only shown in browsing mode, so the automatic switch
                // to fullscreen is skipped while it is visible.
                if (binding.hvwpPlayerErrorMessage.visibility == View.VISIBLE)
                    return@runOnUiThread
                enterFullscreen()
            }
        }
    )

    private val playerStateListener = object : PlaybackStateListener {
        override fun onPlayerStateChanged(state: PlayerState) {
            Log.v(TAG, "Player state changed to $state")

            when(state) {
                // Only the ready state has an effect here, hiding the progress bar. Every other
                // state is only logged.
                PlayerState.STATE_READY -> {
                    hideLoader()
                }
                else -> {

                }
            }
        }

        // Errors are only logged here. Error UI comes from the onDisplayErrorView callback passed
        // in setupPlayerContainer.
        override fun onPlayerError(message: String) {
            Log.e(TAG, "Playback error: $message")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentHeroVideoWithPlaylistBinding.inflate(
            inflater, container, false
        )

        return binding.root
    }

    @SuppressLint("RestrictedApi")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Log.d(TAG, "onViewCreated")

        // Must be set before loadScreenContent calls getPlaylists in onStart, and before onStop
        // uses it to unsubscribe.
        viewModel.cmsManager = managerHostDelegate?.cmsManager

        setupPlayListView()

        // Also called in onStart. Whichever call finds a saved cell resets it to NONE, so the
        // later call does nothing.
        restoreFocusState()

        // Asks for the smart prompt 5 s after the view is created, and only if the app is still in
        // the foreground then. Removed with the view if it has not run yet.
        promptHandler.postDelayed({
            activity?.let {
                if (AppStateUtil.isAppInForeground(it)) {
                    requestSmartPrompt(view)
                }
            }
        }, 5000)

        // Observers are tied to viewLifecycleOwner, so they are removed together with the view.
        setupObservers()
    }

    override fun onStart() {
        super.onStart()
        Log.v(TAG, "onStart")

        // Set stop handler
        playerManager?.player?.setStopHandler { playerStopReason ->
            Log.v(TAG, "Stop handler invoked - stopping player and releasing resources")
            // A user-requested stop only returns to browsing mode. Any other reason stops the
            // player for good (see handleStop).
            handleStop(playerStopReason)
        }

        // The container, the listener and the stop handler are set up again on every start because
        // onStop's cleanupPlayer releases all three.
        setupPlayerContainer()
        playerManager?.addPlayerStateListener(playerStateListener)

        keepScreenOn(true)

        loadScreenContent()

        // On a restart, the last video is loaded again without waiting for playlists. On the first
        // start this is null and playback comes from the selectedVideo observer.
        currentPlayingVideoInfo?.let {
            playerManager?.loadVideo(it)
        }

        // Every start begins in browsing mode. Passing false leaves focus to restoreFocusState on
        // the next line instead of the grid's default.
        exitFullscreen(false)

        restoreFocusState()
    }

    override fun onResume() {
        super.onResume()
        Log.v(TAG, "onResume")

        playerControlsTimer.reset()
    }

    override fun onPause() {
        super.onPause()
        Log.v(TAG, "onPause")
        // Cancelled here so the fullscreen switch cannot fire while the fragment is paused;
        // onResume resets it.
        playerControlsTimer.cancel()
    }

    override fun onStop() {
        super.onStop()
        Log.v(TAG, "onStop")

        // In fullscreen the grid is hidden and reports no focus, and enterFullscreen already saved
        // the cell. Saving again would overwrite that cell with NONE.
        if (!isInFullScreen()) saveState()

        cleanupPlayer()

        // Builds the same CategoryQuery from the same route parameter that loadScreenContent used,
        // so the query subscribed on start is the one dropped here.
        lifecycleScope.launch {
           val categoryID = routeConfig?.params?.optString("cmsCategory")
           if (categoryID != null) {
               val playListQuery = CategoryQuery(categoryID)
               viewModel.cmsManager?.unsubscribeQuery(playListQuery)
           }
        }

        keepScreenOn(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the pending smart-prompt request, and anything else posted on promptHandler, so
        // nothing runs against a destroyed view.
        promptHandler.removeCallbacksAndMessages(null)
    }

    private fun saveState() {
        // Save focused state
        val focusState = if(binding.hvwpPlaylistsGridView.hasFocus()) {
           // Only asked when the grid holds focus; otherwise FocusState.NONE is stored, and
           // restoring it later does nothing.
           val focusedRowAndColumn = binding.hvwpPlaylistsGridView.getFocusedRowAndColumn()
            FocusState(
                focusedRowAndColumn.first,
                focusedRowAndColumn.second
            )
        } else {
            FocusState.NONE
        }

        savedState = savedState.copy(
            videoInfo = currentPlayingVideoInfo,
            focusState = focusState
        )

        Log.d(TAG, "Saving state - Video: ${savedState.videoInfo?.guid} - ${savedState.videoInfo?.programTitle}, Focus: ${savedState.focusState}")

    }

    /**
     * Returns true when a saved video was started in place of the caller's one. Clearing it means
     * the next selectedVideo emission plays normally.
     */
    private fun restoreVideoState(): Boolean {
        savedState.videoInfo?.let { video ->
            Log.d(TAG, "Restoring video: ${video.guid} - ${video.programTitle}")

            // Video Restore
            startVideo(video)

            // Reset video state to default
            savedState = savedState.copy(videoInfo = null)
            return true
        }

        Log.d(TAG, "No video to restore")
        return false
    }

    private fun restoreFocusState(): Boolean {
        // NONE is the (-1, -1) sentinel; any other pair counts as a saved cell.
        if (!savedState.focusState.isEmpty()) {
            Log.d(TAG, "Restoring focus: ${savedState.focusState}")

            // Apply focus to specific item
            binding.hvwpPlaylistsGridView.restoreFocusedRowAndColumn(
                savedState.focusState.row,
                savedState.focusState.column
            )
            // Reset focus state to default
            savedState = savedState.copy(focusState = FocusState.NONE)
            return true
        }
        return false
    }

    private fun setupPlayListView() {
        binding.hvwpPlaylistsGridView.setPlaylistsListener(object : OmniPlaylistsGridView.PlayListsListener {
            override fun onVideoFocusChanged(hasFocus: Boolean, video: Video) {
                // Postpone the switch to fullscreen while the user is browsing the playlists.
                playerControlsTimer.reset()
            }

            override fun onVideoClicked(video: Video) {
                onVideoSelected(video)
            }

            // Intentionally a no-op: moving up from the first row triggers nothing in this
            // fragment.
            override fun onNavigateUpFromFirstRow() {

            }

        })
    }

    override fun canShowSmartPrompt(): Boolean {
        // The smart prompt may only appear while the grid is shown.
        return !isInFullScreen()
    }

    /**
     * Acts only on first launch and only on the root route "/". There it gives the grid focus and
     * clears isFirstTimeLaunch so this runs once. On any other path the flag stays true.
     */
    fun contentLoaded() {
        val isFirstTimeLaunch = managerHostDelegate?.uiManager?.isFirstTimeLaunch ?: false
        Logger.d(TAG, "Content loaded: isFirstTimeLaunch=$isFirstTimeLaunch, routePath=${routeConfig?.path}")
        if (isFirstTimeLaunch) {
            if (routeConfig?.path == "/") {
                binding.hvwpPlaylistsGridView?.requestContentFocus()
                managerHostDelegate?.uiManager?.isFirstTimeLaunch = false
                managerHostDelegate?.uiManager?.isFocusTakenOverByScreen = true
            }
        }
    }

    private fun setupObservers() {
        viewModel.playlistsContent.observe(viewLifecycleOwner) { playlists ->
            binding.hvwpPlaceHolderLayout.root.visibility = View.GONE
            // Content must be set before calculateAndSetGridHeight, which sizes the grid from the
            // adapter's item count.
            binding.hvwpPlaylistsGridView.setContent(playlists, 142.dpToPx(requireContext()),  true)
            contentLoaded()
            calculateAndSetGridHeight()
            updateCurrentVideoMetadata(playlists)
            // With an empty playlist list the progress bar stays up until the player reports
            // STATE_READY.
            if (playlists.isNotEmpty()) {
                hideLoader()
            }
        }

        viewModel.selectedVideo.observe(viewLifecycleOwner) { video ->

            if (currentPlayingVideoInfo?.guid == video.id) {
                Log.v(
                    TAG,
                    "Same channel already playing, skipping: ${video.id}"
                )
                return@observe
            }

            Log.v(
                TAG,
                "Got channels data, starting playback with channel: ${video.id}"
            )
            playerManager?.enableProgressBar()

            // A saved video wins over the emitted one. For example, coming back after a stop with
            // video A saved while selectedVideo emits B plays A, then clears the save.
            if (!restoreVideoState()) startVideo(video)

        }

        viewModel.error.observe(viewLifecycleOwner) { errorMessage ->
            Log.e(TAG, errorMessage)
            // The alert's retry action runs loadScreenContent again, which repeats the online
            // check and the playlist request.
            activityDelegate?.alertContainer?.let { container ->
                AlertManager.show(container, AlertManager.AlertType.UNABLE_TO_FETCH_EPG, onPositiveAction = {
                    loadScreenContent()
                    AlertManager.dismiss()
                })
            }
        }
    }

    private fun updateCurrentVideoMetadata(playlists: List<Playlist>){
        // Safe value retrieval chain
        val allVideos = playlists.flatMap { it.videos }
        // If nothing is playing or the playing guid is not in the new playlists, metadata with all
        // three fields null is sent.
        val currentVideo = allVideos.firstOrNull {
            it.id == currentPlayingVideoInfo?.guid
        }
        playerManager?.updateVideoMetadata(
            PlayerPlaybackMetadata(
                currentVideo?.title,
                currentVideo?.description,
                currentVideo?.images?.thumbnail?.baseUrl
            )
        )
    }

    /**
     * Caps the grid at half the screen. Example: a 1080 px screen gives a 540 px cap. At 2 px per
     * dp a row is 440 px, so 1 row gives 440 px and 3 rows (1320 px) give 540 px. No adapter or no
     * rows gives 0.
     */
    private fun calculateAndSetGridHeight() {
        val screenHeight = resources.displayMetrics.heightPixels
        val maxGridHeight = (screenHeight * 0.5f).toInt() // 50% of screen height

        val rowHeight = 220f.dpToPx(requireContext()) // single row height
        val adapter = binding.hvwpPlaylistsGridView.adapter as? PlaylistRowAdapter
        val rowCount = adapter?.itemCount ?: 0
        val calculatedHeight = rowCount * rowHeight

        // Use the smaller of calculated height or max height
        val finalHeight = minOf(calculatedHeight, maxGridHeight)

        binding.hvwpPlaylistsGridView.layoutParams.height = finalHeight
        // The placeholder gets the same height so the layout does not jump when it is hidden.
        binding.hvwpPlaceHolderLayout.root.layoutParams.height = finalHeight
    }

    private fun setupPlayerContainer() {
        playerManager?.setContainer(
            binding.hvwpPlayerViewContainer,
            onDisplayErrorView = { container ->
                handlePlayerContainerError(container)
            }
        )
    }

    /**
     * Offline, no playlists are requested; the activity is told about the missing network after 1
     * s instead.
     */
    override fun loadScreenContent() {
        Log.v(TAG, "Loading content")

        if (managerHostDelegate?.environmentManager?.isConnectedToInternet() == true) {
            playerManager?.enableProgressBar()

            routeConfig?.params?.optString("cmsCategory")?.let {
                viewModel.getPlaylists(it)
            }
        } else {
            Handler(Looper.getMainLooper()).postDelayed({
                activityDelegate?.onNetworkUnavailable()
            }, 1000)
        }


    }

    /**
     * The video title fills both the title and the program title. Playback starts at 0.
     */
    private fun startVideo(video: Video) {
        val videoInfo = PlayerPlaybackInfo(
            guid = video.id,
            url = video.videoUrl,
            programTitle = video.title,
            title = video.title,
            description = video.description,
            posterUrl = video.images.thumbnail.baseUrl,
            isLive = video.isLive,
            startPositionMs = 0,
            metadata = video.metadata
        )
        startVideo(videoInfo)
    }

    private fun startVideo(playbackInfo: PlayerPlaybackInfo) {
        Log.v(TAG, "start video: ${playbackInfo}")

        // Hides any inline error from the previous video. currentPlayingVideoInfo is set before
        // loading, so the guid checks already see the new video.
        binding.hvwpPlayerErrorMessage.visibility = View.GONE
        currentPlayingVideoInfo = playbackInfo
        playerManager?.loadVideo(playbackInfo)
    }

    private fun handleStop(playerStopReason: PlayerStopReason) {
        Log.v(TAG, "handleStop()")

        if (playerStopReason == PlayerStopReason.REASON_USER_REQUESTED) {
            Log.v(TAG, "User invoked stop - exiting fullscreen and updating nav bar")

            exitFullscreen()
        } else {
            Log.v(TAG, "Non-user invoked stop - stopping player, releasing resources, and navigating back")

            // Clear stop handler
            playerManager?.player?.setStopHandler(null)

            playerManager?.player?.stop(PlayerStopReason.REASON_INTERRUPTED)
        }
    }

    private fun cleanupPlayer() {
        // Clear stop handler
        playerManager?.player?.setStopHandler(null)

        playerManager?.apply {
            releasePlayer()      // Fully release player resources
            releaseContainer()   // Clean up container resources
            removePlayerStateListener(playerStateListener)
        }


    }

    private fun enterFullscreen() {
        Log.v(TAG, "Entering full screen")
        // Must run before updateGrid(false), because the grid only reports a focused row and
        // column while it is visible and focused. Already in fullscreen, the saved focus is kept.
        if (!isInFullScreen()) saveState()
        updateGrid(false)
        updateRouteToPlayer()
        activityDelegate?.updateNavBarVisibility(false)
        // Enter active player mode after a short delay
        Handler(Looper.getMainLooper()).postDelayed({
            playerManager?.enterActiveMode()
        }, 100)

    }

    fun exitFullscreen(requestFocus: Boolean = true) {
        Log.v(TAG, "Exiting full screen")
        // Starting the timer means browsing without input falls back to fullscreen after 30 s.
        playerControlsTimer.start()
        updateGrid(true)
        updateRouteToContentBrowsing()
        activityDelegate?.updateNavBarVisibility(true)
        playerManager?.exitActiveMode()
        if (requestFocus) binding.hvwpPlaylistsGridView.requestContentFocus()
    }

    private fun updateGrid(isVisible: Boolean) {
        binding.hvwpPlaylistsGridView?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * True before any content as well, whenever the grid is INVISIBLE or GONE; only VISIBLE counts
     * as browsing.
     */
    fun isInFullScreen(): Boolean {
        return binding.hvwpPlaylistsGridView.visibility != View.VISIBLE
    }

    override fun handleDPADKeyEvent(keycode: Int): Boolean {
        playerControlsTimer.reset()
        return when (keycode) {
            KeyEvent.KEYCODE_DPAD_UP -> {
                // Returns false only for up when focus is at row 0, column 0; every other case
                // returns true.
                val (focusedRow, focusedColumn) = binding.hvwpPlaylistsGridView.getFocusedRowAndColumn()
                !(focusedRow == 0 && focusedColumn == 0)
            }

            else ->  true
        }
    }

    override fun handleBackKeyEvent(): Boolean {
        val playerController = playerManager?.player
        // Check if the player controller is visible and pass the event if so
        return if (playerController?.areControlsVisible() == true) {
            Logger.d(TAG, "Hiding player controls on back press")
            playerController.hideControls()
            true
        } else if (isInFullScreen()) {
            exitFullscreen()
            true
        } else {
            Logger.d(TAG, "Back press not handled, propagating")
            false
        }
    }

    private fun onVideoSelected(video: Video) {
        Log.v(TAG, "Video selected: ${video.title}")
        // Labels are compared in lowercase, so "Live" and "LIVE" both play. An empty label also
        // plays; any other label shows shortDescription as an alert instead.
        when (video.badge.label.lowercase()) {
            "replay", "", "live", "highlights", "in progress" -> {
                playVideo(video)
            }
            else -> {
                val contentAvailabilityText = video.shortDescription
                showVideoStatusUIModel(contentAvailabilityText)
            }
        }
    }

    private fun playVideo(video: Video) {
        // Selecting the video that is already playing only re-enters fullscreen, without reloading
        // it.
        if (currentPlayingVideoInfo?.guid == video.id) {
            Log.v(
                TAG,
                "Already playing video with channelId: ${video.id}"
            )
            enterFullscreen()
            return
        }

        startVideo(video)
        enterFullscreen()
        playerControlsTimer.reset()
    }

    private fun showVideoStatusUIModel(content: String) {
        var title = ""
        var bodyText: String? = null
        // The timer is paused while the alert is open so fullscreen cannot cover it; the Close
        // action starts it again and returns focus to the grid.
        playerControlsTimer.cancel()
        val titleAndBody = parseEvent(content)
        Log.d(TAG,"content = $content pair = $titleAndBody")
        if (titleAndBody.first.isNotEmpty()){
            title = titleAndBody.first
        }
        bodyText = titleAndBody.second
        activityDelegate?.alertContainer?.let { container ->
            AlertManager.showCustom(
                container,
                title =  title,
                message = bodyText,
                positiveText = context?.getString(R.string.close) ?: "",
                negativeText = null,
                onPositive = {
                    AlertManager.dismiss()
                    binding.hvwpPlaylistsGridView.requestContentFocus()
                    playerControlsTimer.start()
                },
                onNegative = null
            )
        }
    }

    /**
     * Splits "<datetime>: <body>" at the first ": ". For "D at 7:30 PM: Kick-off", with D in
     * yyyy-MM-dd form, "7:30" has no ": ", so the split lands after "PM". " at " becomes one
     * space, and the result is the formatted date (weekday, day, month name, year, 07:30 PM)
     * paired with "Kick-off". A blank input gives two empty strings.
     */
    fun parseEvent(input: String): Pair<String, String> {
        if (input.isBlank()) return "" to ""

        val trimmed = input.trim()

        // Normalize whitespace so long titles don't break parsing
        val normalized = trimmed.replace(Regex("\\s+"), " ")

        // Split only once: datetime | rest-of-text
        val parts = normalized.split(": ", limit = 2)

        if (parts.size < 2) {
            // Without ": " there is no date part, so the whole normalized text becomes the body
            // and the title stays empty.
            return "" to normalized
        }

        val datetimeRaw = parts[0].trim()
        val body = parts[1].trim()

        // Handle both "at" and spacing reliably
        val datetime = datetimeRaw.replace(Regex("(?i)\\s+at\\s+"), " ")

        // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
        // over into the next year.
        val inputFormat = SimpleDateFormat("yyyy-MM-dd h:mm a", Locale.ENGLISH).apply {
            isLenient = false
        }

        val outputFormat = SimpleDateFormat(
            "EEEE, dd MMMM yyyy, hh:mm a",
            Locale.ENGLISH
        )

        return try {
            val parsedDate = inputFormat.parse(datetime)!!
            outputFormat.format(parsedDate) to body
        } catch (e: ParseException) {
            // On a bad date the body is kept and only the title is left empty.
            Log.e("parseEvent", "Failed to parse datetime='$datetime' from input='$input'", e)
            "" to body
        }
    }

    private fun handlePlayerContainerError(container: FrameLayout) {
        // Offline, nothing is shown here. In browsing mode only the inline message appears; in
        // fullscreen the container is raised and an alert offers going back or retrying.
        if (managerHostDelegate?.environmentManager?.isConnectedToInternet() != true) return
        if (!isInFullScreen()) {
            binding.hvwpPlayerErrorMessage.visibility = View.VISIBLE
            return
        }

        container.bringToFront()
        AlertManager.show(
            container,
            AlertManager.AlertType.UNABLE_TO_PLAY,
            onPositiveAction = {
                activityDelegate?.onBackPressed()
                AlertManager.dismiss()
            },
            onNegativeAction = {
                retryPlayingContent()
                AlertManager.dismiss()
            }
        )
    }

    private fun retryPlayingContent() {
        // Restarts the same playback info, which also hides the inline error message again.
        currentPlayingVideoInfo?.let { startVideo(it) }
    }

    private fun hideLoader() {
        binding.hvwpProgressBar.visibility = View.GONE
    }

    /* =======================================================
     * State management classes
     * ======================================================= */

    data class FocusState(val row: Int, val column: Int) {
        companion object {
            /**
             * (-1, -1) marks "no saved cell"; isEmpty is true only when both fields are -1.
             */
            val NONE = FocusState(-1, -1)
        }

        fun isEmpty() = row == -1 && column == -1
    }

    data class State(
        val videoInfo: PlayerPlaybackInfo?,
        val focusState: FocusState,
    ) {
        companion object {
            /**
             * Starting value of savedState: no video and no focused cell.
             */
            val EMPTY = State(null, FocusState.NONE)
        }
    }

    /* =======================================================
     * Methods for tracking app state transitions
     * ======================================================= */

    private fun updateRouteToContentBrowsing() {
        updateRoute("content-browsing")
    }

    private fun updateRouteToPlayer() {
        updateRoute("player")
    }

    private fun updateRoute(route: String) {
    }

    private companion object {
        private val TAG = OmniHeroVideoWithPlaylistFragment::class.java.simpleName
        /**
         * Idle time in milliseconds (30 s) before the timer switches to fullscreen.
         */
        private const val PLAYER_CONTROLS_TIMEOUT_MS = 30000L
    }
}

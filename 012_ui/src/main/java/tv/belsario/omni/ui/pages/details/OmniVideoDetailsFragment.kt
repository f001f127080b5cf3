/*
 * Shows a details screen for one video, which the caller supplies through the `video` property
 * before the view is created. `onViewCreated` attaches the episode adapter, registers the
 * view-model observers and asks the view model for the video's details. Each delivered video
 * rebuilds the details view, the season buttons and the D-pad focus links between the watch
 * button, the season selector and the episode list. `onStop` writes the selected season and the
 * focused component into `savedState`, and the next `setUpView` replays them once: season first,
 * then focus.
 */
package tv.belsario.omni.ui.pages.details

import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import tv.belsario.omni.cms.model.Video
import tv.belsario.omni.designsystem.utils.GenericEdgeDetectionAdapter
import tv.belsario.omni.designsystem.views.ButtonSelectorView
import tv.belsario.omni.ui.components.OmniVideoFullDetailsView
import tv.belsario.omni.ui.databinding.FragmentVideoDetailsBinding
import tv.belsario.omni.ui.pages.base.OmniFragment
import tv.belsario.omni.ui.pages.details.adapters.EpisodesAdapter
import tv.belsario.omni.ui.pages.details.handlers.VideoClickHandlerFactory
import tv.belsario.omni.ui.pages.details.viewmodel.VideoDetailsViewModel

class OmniVideoDetailsFragment : OmniFragment() {
    /**
     * Assigned in `onCreateView`, so reading it earlier throws
     * `UninitializedPropertyAccessException`.
     */
    lateinit var binding: FragmentVideoDetailsBinding

    private val viewModel: VideoDetailsViewModel by viewModels()
    /**
     * Lazy because `requireContext()` needs an attached fragment. The instance belongs to the
     * fragment, not the view, so a recreated view reuses the same adapter.
     */
    private val adapter by lazy {
        EpisodesAdapter(requireContext())
    }

    /**
     * Read by `loadScreenContent` for the id to request; if it is still null, nothing is loaded.
     * The observer later replaces it with the loaded result.
     */
    var video: Video? = null

    /**
     * Lives between `onStop` and the next `setUpView`. Each field is reset to its empty value once
     * consumed, so a restore is applied only once.
     */
    private var savedState = State.EMPTY

    data class State(
        val selectedSeasonPosition: Int = SEASON_POSITION_NONE,
        val focusState: FocusState = FocusState.NONE
    ) {
        companion object {
            val EMPTY = State()
        }
    }

    /**
     * `focusedSeason` is set only for SEASONS_SELECTOR and `episodePosition` only for
     * EPISODES_LIST. Otherwise both hold SEASON_POSITION_NONE.
     */
    data class FocusState(
        val component: FocusComponent,
        val focusedSeason: Int = SEASON_POSITION_NONE,
        val episodePosition: Int = SEASON_POSITION_NONE
    ) {
        companion object {
            val NONE = FocusState(FocusComponent.NONE)
        }
    }

    enum class FocusComponent {
        WATCH_BUTTON,
        SEASONS_SELECTOR,
        EPISODES_LIST,
        NONE
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentVideoDetailsBinding.inflate(inflater, container, false)
        Log.d(TAG, "onCreateView")
        return binding.root
    }

    /**
     * Observers are registered before `loadScreenContent` so that the results of the request it
     * starts are received.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d(TAG, "onViewCreated")
        activityDelegate?.updateNavBarVisibility(shouldShow = false)
        setUpRecyclerView()
        setupViewModel()
        loadScreenContent()
    }

    override fun onStart() {
        super.onStart()
        Log.d(TAG, "onStart")
    }

    override fun onStop() {
        super.onStop()
        Log.d(TAG, "onStop")
        saveState()
    }

    /**
     * The nav bar is shown again in `onDestroy`, not when the view is destroyed. It therefore
     * stays hidden while this fragment sits on the back stack.
     */
    override fun onDestroy() {
        Log.d(TAG, "onDestroy")
        activityDelegate?.updateNavBarVisibility(shouldShow = true)
        super.onDestroy()
    }

    /**
     * `hasFocus()` is also true when a descendant holds focus, so the checks run in this order and
     * the first match wins. When nothing matches, it falls back to WATCH_BUTTON, so the saved
     * component is never NONE. Example: episode row 3 focused with season 1 selected gives
     * State(1, FocusState(EPISODES_LIST, -1, 3)).
     */
    private fun saveState() {
        val component =
            if (binding.content.videoDetailsView.hasFocus()) {
                FocusComponent.WATCH_BUTTON
            } else if (binding.content.seasonsButtonStackView.hasFocus()) {
                FocusComponent.SEASONS_SELECTOR
            } else if (binding.content.videoDetailsEpisodesRecyclerView.hasFocus()) {
                FocusComponent.EPISODES_LIST
            } else {
                FocusComponent.WATCH_BUTTON
            }
        val focusedSeason =
            if (component == FocusComponent.SEASONS_SELECTOR) {
                binding.content.seasonsButtonStackView.currentFocusedSeason
            } else {
                SEASON_POSITION_NONE
            }
        val focusedPosition =
            if (component == FocusComponent.EPISODES_LIST) {
                binding.content.videoDetailsEpisodesRecyclerView.focusedPosition
            } else {
                SEASON_POSITION_NONE
            }

        // The selected season is recorded whatever component held focus.
        savedState =
            State(
                binding.content.seasonsButtonStackView.selectedSeason,
                FocusState(component, focusedSeason, focusedPosition)
            )
        Log.d(TAG, "Saving state: $savedState")
    }

    /**
     * Returns true only when it moved focus, and it then clears the saved focus. A later
     * `setUpView` call therefore falls back to the watch button. A negative saved index falls back
     * to focusing the whole container.
     */
    private fun restoreFocusState(): Boolean {
        Log.d(TAG, "Restoring focus state: ${savedState.focusState}")
        if (savedState.focusState != FocusState.NONE) {
            when (savedState.focusState.component) {
                FocusComponent.WATCH_BUTTON -> binding.content.videoDetailsView.setWatchButtonFocused()
                FocusComponent.SEASONS_SELECTOR -> {
                    if (savedState.focusState.focusedSeason >= 0) {
                        binding.content.seasonsButtonStackView.requestFocusOnSeason(savedState.focusState.focusedSeason)
                    } else {
                        binding.content.seasonsButtonStackView.requestFocus()
                    }
                }
                FocusComponent.EPISODES_LIST -> {
                    if (savedState.focusState.episodePosition >= 0) {
                        binding.content.videoDetailsEpisodesRecyclerView.restoreFocusedPosition(
                            savedState.focusState.episodePosition
                        )
                    } else {
                        binding.content.videoDetailsEpisodesRecyclerView.requestFocus()
                    }
                }
                // A NONE component carrying non-default positions is not equal to FocusState.NONE
                // under data-class equality. It reaches this branch and returns false without
                // being cleared.
                FocusComponent.NONE -> return false
            }
            savedState = savedState.copy(focusState = FocusState.NONE)
            return true
        }
        return false
    }

    /**
     * Requests the saved season's episodes and marks its button, then clears the saved value.
     * Returning false tells `setUpView` to select the first season instead.
     */
    private fun restoreSelectedSeasonState(): Boolean {
        Log.d(TAG, "Restoring selected season: ${savedState.selectedSeasonPosition}")
        if (savedState.selectedSeasonPosition != SEASON_POSITION_NONE) {
            selectSeason(savedState.selectedSeasonPosition)
            binding.content.seasonsButtonStackView.setSelectedSeason(savedState.selectedSeasonPosition)
            savedState = savedState.copy(selectedSeasonPosition = SEASON_POSITION_NONE)
            return true
        }
        return false
    }

    private fun setUpRecyclerView() {
        binding.content.videoDetailsEpisodesRecyclerView.adapter = adapter
    }

    private fun setupViewModel() {
        addObservers()
        viewModel.cmsManager = managerHostDelegate?.cmsManager
    }

    private fun addObservers() {
        viewModel.videoInfo.observe(viewLifecycleOwner) { resultVideo ->
            video = resultVideo
            setUpView(resultVideo!!)
        }
        // Every emission replaces the episode list and installs a new edge listener on the shared
        // adapter.
        viewModel.seasonInfo.observe(viewLifecycleOwner) {
            adapter.setEpisodes(it.seasonMetadata.episodes)
            adapter?.apply {
                setEdgeNavListener(
                    object : GenericEdgeDetectionAdapter.EdgeNavListener() {
                        override fun onTopEdgeEscape(
                            position: Int,
                            item: Any?
                        ): Boolean {
                            // Leaving the top of the list goes to the currently selected season
                            // button rather than the nearest view.
                            Log.i(TAG, "onTopEdgeEscape at position $position")
                            binding.content.seasonsButtonStackView
                                .requestFocusOnSeason(
                                    binding.content.seasonsButtonStackView.selectedSeason
                                )
                            return true
                        }

                        override fun onRightEdgeEscape(
                            position: Int,
                            item: Any?
                        ): Boolean {
                            // Consuming the right edge keeps focus from leaving the list sideways.
                            return true
                        }

                        override fun onItemSelected(
                            position: Int,
                            item: Any?
                        ): Boolean {
                            // Determine click action based on item type
                            val episode = item as? Video.Episode
                            // Only `Video.Episode` items start playback. Any other item is still
                            // reported as handled.
                            episode?.let { playVideo(it) }
                            return true
                        }
                    }
                )
            }
        }
        // The placeholder covers the content only while the view model reports loading.
        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            binding.videoDetailsPlaceHolder.root.visibility = if (isLoading) View.VISIBLE else View.GONE
        }
    }

    /**
     * Resolves the clicked item to something playable first, and the factory picks its handler
     * from that resolved type.
     */
    internal fun playVideo(selectedVideo: Video) {
        val resultVideo = getVideo(selectedVideo)

        // Create navigation handler
        val factory = VideoClickHandlerFactory(this)
        val handler = factory.getHandler(resultVideo)
        handler.handleVideoClick(resultVideo)
    }

    /**
     * For a Series, the result is the first episode of its first season; for a Season, it is that
     * season's first episode. Any missing step returns the input unchanged. Example: a series
     * whose first season holds [E1, E2] resolves to E1, and a series with no seasons resolves to
     * itself.
     */
    private fun getVideo(selectedVideo: Video): Video =
        when (selectedVideo) {
            is Video.Movie -> selectedVideo // Specific case for Movie
            is Video.Series -> {
                // This handles only the Series flow.
                // The inner loops/lookups are encapsulated here.
                selectedVideo.seriesMetadata.seasons
                    .firstOrNull()
                    ?.seasonMetadata
                    ?.episodes
                    ?.firstOrNull() ?: selectedVideo
            }
            is Video.Season -> {
                // This handles only the Season flow
                selectedVideo.seasonMetadata.episodes.firstOrNull() ?: selectedVideo
            }
            else -> selectedVideo
        }

    /**
     * Runs on every video emission, so listeners are reinstalled and the saved state is replayed
     * here each time.
     */
    private fun setUpView(video: Video) {
        Log.d(TAG, "setUpView: Setting up VideoDetailsView with video: ${video.id}")
        binding.content.videoDetailsView.setVideo(video)
        binding.content.videoDetailsView.setLanguages(arrayListOf(video.language))
        binding.content.videoDetailsView.updateWatchIcon(true)
        binding.content.videoDetailsView.updateWatchButton(
            true,
            "Watch Now"
        )
        binding.content.videoDetailsView.setEventListener(
            object : OmniVideoFullDetailsView.EventsListener {
                override fun onWatchButtonClicked(video: Video) {
                    playVideo(video)
                }

                override fun handleKeyEvent(event: KeyEvent?): Boolean {
                    Log.d(TAG, "VideoDetailsView KeyEvent: ${event?.keyCode}")
                    // Only the press (ACTION_DOWN) of D-pad down is consumed, moving focus to the
                    // selected season button. The release and all other keys pass through.
                    if (event?.keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.action == KeyEvent.ACTION_DOWN
                    ) {
                        binding.content.seasonsButtonStackView
                            .requestFocusOnSeason(binding.content.seasonsButtonStackView.selectedSeason)
                        return true
                    }
                    return false
                }
            }
        )

        val actionLayout =
            binding.content.videoDetailsView.findViewById<LinearLayout>(
                tv.belsario.omni.ui.R.id.heroDetailsActionLayout
            )
        // Right presses inside the action row are swallowed so focus cannot move right out of it.
        // All other keys keep default handling.
        actionLayout.setOnKeyListener { _, keyCode, event ->
            if (event?.action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_RIGHT -> return@setOnKeyListener true // Intercept right only
                }
            }
            false
        }

        // Whenever this helper view gains focus, it passes focus straight to the details view.
        binding.content.dummyTextViewForFocus.setOnFocusChangeListener { view, hasFocus ->
            if(hasFocus){
                binding.content.videoDetailsView.requestFocus()
            }
        }

        // Only a Series configures the season buttons, their listeners and a default season. A
        // Movie only gets its rating.
        if (video is Video.Movie) {
            binding.content.videoDetailsView.setRatingBar(video.movieMetadata.imdbRating)
        } else if (video is Video.Series) {
            binding.content.videoDetailsView.setRatingBar(video.seriesMetadata.imdbRating)
            binding.content.seasonsButtonStackView.setSeasonCount(video.seriesMetadata.seasons.size)
            binding.content.seasonsButtonStackView.setOnSeasonSelectedListener(
                object : ButtonSelectorView.OnSeasonSelectedListener {
                    override fun onSeasonSelected(seasonIndex: Int) {
                        selectSeason(seasonIndex)
                    }
                }
            )
            // Moving down from the season buttons focuses the thumbnail of episode row 0, but only
            // if that row is currently bound. Otherwise focus stays put, though the key is still
            // consumed.
            binding.content.seasonsButtonStackView.adapter.setEdgeNavListener(object : GenericEdgeDetectionAdapter.EdgeNavListener() {
                override fun onBottomEdgeEscape(position: Int, item: Any?): Boolean {
                    val viewHolder = binding.content.videoDetailsEpisodesRecyclerView
                    .findViewHolderForAdapterPosition(0)
                if (viewHolder != null) {
                    val episodeBinding =
                        (viewHolder as EpisodesAdapter.EpisodeViewHolder).binding

                    episodeBinding.ivEpisodeThumbnail.requestFocus()
                }
                return true
            }
            })

            // A saved season wins over the default first season. The season must be restored
            // before focus, since focus may target a season button or an episode row. A series
            // without seasons selects none, saved or not.
            val selected = video.seriesMetadata.seasons.isEmpty() || restoreSelectedSeasonState()
            if (!selected) {
                selectSeason(0)
            }
        }

        // Runs after the season restore so that a saved season button or episode row exists to
        // receive focus. Without a saved focus, the watch button gets it.
        val restored = restoreFocusState()
        if (!restored) {
            binding.content.videoDetailsView.setWatchButtonFocused()
        }
    }

    /**
     * Does nothing unless the current video is a Series. The index must lie within the season
     * list, or the list lookup throws. The episodes arrive later through the seasonInfo observer.
     */
    fun selectSeason(seasonIndex: Int) {
        (video as? Video.Series)?.let {
            val seasonId = it.seriesMetadata.seasons[seasonIndex].id
            viewModel.getSeasonDetails(seasonId)
        }
    }

    override fun loadScreenContent() {
        Log.d(TAG, "loadScreenContent: VideoDetailsFragment loading content")
        // Re-requests details for the current video's id. After a view recreation, this uses the
        // video loaded earlier.
        video?.let { viewModel.getVideoDetails(it.id) }
    }

    companion object {
        private val TAG = OmniVideoDetailsFragment::class.java.simpleName
        /**
         * This -1 value marks "no position" for both season indices and episode positions.
         */
        private const val SEASON_POSITION_NONE = -1
    }
}

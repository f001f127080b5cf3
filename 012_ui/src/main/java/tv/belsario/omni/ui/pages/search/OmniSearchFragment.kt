package tv.belsario.omni.ui.pages.search

import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import org.json.JSONObject
import tv.belsario.omni.cms.model.Video
import tv.belsario.omni.ui.databinding.FragmentSearchBinding
import tv.belsario.omni.ui.pages.base.OmniFragment
import tv.belsario.omni.ui.pages.details.handlers.VideoClickHandlerFactory
import tv.belsario.omni.ui.pages.search.keyboard.KeyboardKeyView
import tv.belsario.omni.ui.pages.search.keyboard.KeyboardView
import tv.belsario.omni.ui.pages.search.viewmodel.SearchViewModel
import tv.belsario.screen.state.api.BelsarioContinuityStateManager
import tv.belsario.screen.ui.api.BelsarioContinuityUIManager

/**
 * Search fragment providing keyboard-based search functionality using MVVM architecture
 *
 * This fragment implements the search experience with:
 * - Custom keyboard with D-pad navigation
 * - Search result display driven by the query
 * - Focus state preservation during navigation
 * - SearchViewModel for reactive state management
 * - Mobile-TV integration via Belsario continuity
 */
class OmniSearchFragment : OmniFragment() {

    private val viewModel: SearchViewModel by viewModels()
    private lateinit var binding: FragmentSearchBinding

    /**
     * Kept on the fragment and written in onStop; it is consumed once, by the next search results
     * emission, then reset to None.
     */
    private var focusState: FocusState = FocusState.None
    private var clearScreenFlagJob: Job? = null

    // Applies a query coming from the mobile UI state and keeps the screen on for a while
    private val uiStateChangeCallback: (JSONObject) -> Unit = { uiState ->
        Log.d(TAG, "UI State changed: $uiState")
        val query = uiState.optString("query", "")
        Log.d(TAG, "Search query updated: $query, thread=${Thread.currentThread().name}")
        activity?.runOnUiThread {
            // Runs on the UI thread because the callback's thread is not known here (it is logged
            // above), and view and window calls must be made on the UI thread.
            viewModel.updateQuery(query, true)
            context?.let { BelsarioContinuityUIManager.getInstance().clearUI(it) }

            Log.d(TAG, "Setting FLAG_KEEP_SCREEN_ON")
            activity?.window?.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

            // Cancelling the pending job restarts the window, so the screen stays on until 5000 ms
            // after the latest mobile query rather than the first.
            clearScreenFlagJob?.cancel()
            clearScreenFlagJob = lifecycleScope.launch {
                delay(5000L)
                Log.d(TAG, "Clearing FLAG_KEEP_SCREEN_ON after delay")
                activity?.window?.clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }
    }

    enum class FocusComponent {
        KEYBOARD, RESULTS_GRID
    }
    sealed class FocusState {
        data object None : FocusState()
        data class Keyboard(val focusedKey: Char) : FocusState()
        data class ResultsGrid(val position: Int) : FocusState()

        val component: FocusComponent?
            get() = when (this) {
                is None -> null
                is Keyboard -> FocusComponent.KEYBOARD
                is ResultsGrid -> FocusComponent.RESULTS_GRID
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Log.d(TAG, "onCreateView")
        // binding is lateinit and first assigned here; onViewCreated and every observer depend on
        // it.
        binding = FragmentSearchBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d(TAG, "onViewCreated")

        // Assigns cmsManager before any observer below is started.
        setupViewModel()
        setupViews()

        // Set up individual subscriptions for clarity
        setupQueryManagement()
        setupSearchResultsManagement()
        setupVideoFocusAndSelection()
        setupMobileFocusManagement()

        // Load initial screen content
        loadScreenContent()

        updateNavBar(true)
    }

    override fun onStart() {
        super.onStart()
        Log.d(TAG, "onStart: Fragment started")
        BelsarioContinuityStateManager.getInstance().addUIStateListener(uiStateChangeCallback)
    }

    override fun onResume() {
        super.onResume()
        Log.d(TAG, "onResume: Fragment resumed")
    }

    override fun onStop() {
        super.onStop()
        BelsarioContinuityStateManager.getInstance().removeUIStateListener(uiStateChangeCallback)
        // Save current focus state before navigating away
        focusState = getCurrentFocusState()
        Log.d(TAG, "onStop: Fragment stopped, saving focus state: $focusState")

        // Clear screen flag when fragment stops
        clearScreenFlagJob?.cancel()
        Log.d(TAG, "Clearing FLAG_KEEP_SCREEN_ON on fragment stop")
        activity?.window?.clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Setup ViewModel with required dependencies
     */
    private fun setupViewModel() {
        // Initialize CMS manager in ViewModel
        viewModel.cmsManager = managerHostDelegate?.cmsManager
    }

    /**
     * Setup initial view state
     */
    private fun setupViews() {
        // Setup keyboard first focus
        binding.keyboard.setupInitialFocus()

        // Setup initial visibility states
        binding.videoDetails.visibility = View.GONE

        // Setup dynamic title observation
        setupTitle()
    }

    /**
     * Update the screen title based on query and results
     */
    private fun setupTitle() {
        // Observe query, search results, and custom message changes to update title
        viewLifecycleOwner.lifecycleScope.launch {
            // customMessage is combined only so that a change to it re-emits the title; its value
            // is ignored.
            combine(
                viewModel.currentQuery,
                viewModel.searchResults,
                viewModel.customMessage
            ) { query, results, _ ->
                val isQueryEmpty = query.isEmpty()
                val isResultsEmpty = results.isEmpty()
                // Show title if query is empty OR search results are empty
                val shouldShowTitle = isQueryEmpty || isResultsEmpty
                // With an empty query the title shows "Your search recommendations". With a
                // non-empty query and no results it shows "No results found". With a non-empty
                // query and results the title is hidden, so that branch's text is never visible.
                val title = if (isQueryEmpty) {
                    "Your search recommendations"
                } else if (isResultsEmpty) {
                    "No results found"
                } else {
                    "Your search recommendations"
                }
                Pair(shouldShowTitle, title)
            }.collect { (shouldShowTitle, title) ->
                binding.screenTitle.visibility = if (shouldShowTitle) View.VISIBLE else View.GONE
                binding.screenTitle.text = title
                Log.v(TAG, "setupTitle: Updated title to '$title', visibility=${if (shouldShowTitle) "VISIBLE" else "GONE"}")
            }
        }
    }

    /**
     * Setup query management - keyboard interactions and query display
     */
    private fun setupQueryManagement() {
        // Setup keyboard key press handling
        Log.d(TAG, "setupKeyboard: Configuring keyboard interactions")
        binding.keyboard.onKeyClickListener = { key, keyType ->
            Log.v(TAG, "setupKeyboard: Key clicked - '$key' (${keyType.name})")
            handleKeyboardInput(key, keyType)
        }

        // Observe ViewModel state changes for query updates
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.currentQuery.collect { query ->
                Log.v(TAG, "observeViewModel: Query changed to '$query', isLastQueryFromMobile=${viewModel.isLastQueryFromMobile.value}")

                // Update UI
                binding.searchQuery.text = query
                updateQueryVisibility(query)

                // Handle mobile-specific focus shift
                if (viewModel.isLastQueryFromMobile.value) {
                    Log.d(TAG, "Focusing keyboard after mobile query: '$query'")
                    binding.keyboard.focusKeyForCharacter(viewModel.lastKeyFromMobile.value)
                }
            }
        }
    }

    /**
     * Handle keyboard input - compute the new query and update ViewModel
     */
    private fun handleKeyboardInput(key: String, keyType: KeyboardKeyView.KeyType) {
        // Read at click time, so each key builds on the latest query, including one just set from
        // mobile.
        val currentQuery = viewModel.currentQuery.value

        val newQuery = when (keyType) {
            KeyboardKeyView.KeyType.LETTER -> currentQuery + key
            // Backspace on an empty query is a no-op instead of an error.
            KeyboardKeyView.KeyType.BACKSPACE -> if (currentQuery.isNotEmpty()) currentQuery.dropLast(1) else currentQuery
            KeyboardKeyView.KeyType.SPACE -> currentQuery + " "
        }

        Log.d(TAG, "handleKeyboardInput: Added '$key' - query: '$currentQuery' -> '$newQuery'")

        Log.d(TAG, "handleKeyboardInput: trimmed query '${newQuery.trim()}'")

        // Treat a whitespace-only query as empty
        val finalQuery = if (newQuery.trim() == "") {
            ""
        } else {
            newQuery
        }

        viewModel.updateQuery(finalQuery)
    }

    /**
     * Update query display visibility based on query content
     */
    private fun updateQueryVisibility(query: String) {
        if (query.isNotEmpty()) {
            binding.searchQuery.visibility = View.VISIBLE
            binding.searchIcon.visibility = View.VISIBLE
        } else {
            binding.searchQuery.visibility = View.GONE
            binding.searchIcon.visibility = View.GONE
        }
    }

    /**
     * Setup search results management - loading states and results display
     */
    private fun setupSearchResultsManagement() {
        // Observe loading state
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.isLoading.collect { isLoading ->
                Log.v(TAG, "observeViewModel: Loading state changed to $isLoading")

                updateShimmer(isLoading)

                // The grid and the shimmer are mutually exclusive: loading shows the shimmer and
                // hides the grid.
                binding.resultsGrid.visibility = if (isLoading) View.GONE else View.VISIBLE
            }
        }

        // Observe search results
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.searchResults.collect { videos ->
                Log.i(TAG, "observeViewModel: Received ${videos.size} search results")

                // Update results grid
                binding.resultsGrid.videos = videos

                // Handle focus restoration after results are available
                if (focusState != FocusState.None) {
                    restoreFocusState()
                } else {
                    // Always reset scroll position when no focus state to restore
                    binding.resultsGrid.resetScrolling()
                }

            }
        }
    }

    /**
     * Update shimmer effect
     */
    private fun updateShimmer(isLoading: Boolean) {
        binding.gridShimmerContainer.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    /**
     * Setup mobile focus management - handles focus shifts from mobile interactions
     */
    private fun setupMobileFocusManagement() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.shouldFocusFirstResult.collect { shouldFocus ->
                if (shouldFocus) {
                    Log.d(TAG, "Mobile focus management: Focusing first result item")
                    binding.resultsGrid.focusFirstItem()
                    // Reports the handled shift back to the ViewModel once the first item has
                    // focus.
                    viewModel.onFocusShiftHandled()
                }
            }
        }
    }

    /**
     * Setup video focus and selection management - handles video interactions and detail views
     */
    private fun setupVideoFocusAndSelection() {
        // Setup results grid interactions
        Log.d(TAG, "setupResultsGrid: Configuring results grid interactions")
        binding.resultsGrid.onVideoFocusListener = { video ->
            Log.v(TAG, "setupResultsGrid: Video focused - ${video?.title ?: "null"}")
            viewModel.setFocusedVideo(video)
        }

        binding.resultsGrid.onVideoClickListener = { video ->
            Log.i(TAG, "setupResultsGrid: Video selected - ${video.title}")
            handleVideoClick(video)
        }

        binding.resultsGrid.onFocusEscapeListener = { keyCode ->
            Log.d(TAG, "setupResultsGrid: Focus escape back to keyboard")
            // UP from the grid triggers back navigation, and LEFT returns to the last focused
            // keyboard key; other key codes are ignored.
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> { activityDelegate?.onBackPressed() }
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    binding.keyboard.requestLastViewFocus()
                }
            }
        }

        binding.keyboard.onFocusEscapeListener = { direction ->
            Log.d(TAG, "setupKeyboard: Focus escape to ${direction.name}")
            // Only RIGHT leaves the keyboard; other escape directions keep focus where it is.
            if (direction == KeyboardView.Direction.RIGHT) {
                binding.resultsGrid.focusFirstItem()
            }
        }

        // Observe focused video for details
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.focusedVideo.collect { video ->
                Log.v(TAG, "observeViewModel: Focused video changed to ${video?.title ?: "null"}")
                binding.videoDetails.video = video
            }
        }
    }

    /**
     * Handle video click - navigate to detail view or player
     */
    private fun handleVideoClick(video: Video) {
        Log.d(TAG, "Video clicked: ${video.title}")

        val clickHandlerFactory = VideoClickHandlerFactory(this)
        val handler = clickHandlerFactory.getHandler(video)
        handler.handleVideoClick(video)
    }

    companion object {
        private const val TAG = "SearchFragment"
    }

    /**
     * Get current focus state for preservation during navigation
     */
    private fun getCurrentFocusState(): FocusState {
        return when {
            // The keyboard is checked first, so if both report focus the keyboard state wins.
            binding.keyboard.hasFocus() -> FocusState.Keyboard(binding.keyboard.focusKey)
            binding.resultsGrid.hasFocus() -> FocusState.ResultsGrid(binding.resultsGrid.getFocusedPosition())
            else -> FocusState.None
        }
    }

    /**
     * Restore focus state after returning from navigation
     */
    private fun restoreFocusState() {
        Log.d(TAG, "Restoring focus state: $focusState")

        when (val state = focusState) {
            is FocusState.Keyboard -> {
                binding.keyboard.focusKeyForCharacter(state.focusedKey)
            }
            is FocusState.ResultsGrid -> {
                binding.resultsGrid.restoreFocusedPosition(state.position)
            }
            is FocusState.None -> {
                // No specific focus to restore
            }
        }

        // Clear focus state after restoration
        focusState = FocusState.None
    }

    /**
     * Update screen content - handled by ViewModel reactive subscriptions
     */
    public override fun loadScreenContent() {
        // Screen content is handled by ViewModel reactive subscriptions
        Log.i(TAG, "loadScreenContent: Screen content loading handled by ViewModel")
    }
}

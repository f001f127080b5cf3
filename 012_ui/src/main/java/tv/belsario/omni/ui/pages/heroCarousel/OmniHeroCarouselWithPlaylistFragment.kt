package tv.belsario.omni.ui.pages.heroCarousel

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import tv.belsario.omni.cms.model.Video
import tv.belsario.omni.designsystem.utils.dpToPx
import tv.belsario.omni.ui.components.OmniHeroCarouselView
import tv.belsario.omni.ui.components.OmniPlaylistsGridView
import tv.belsario.omni.ui.databinding.FragmentHeroCarouselWithPlaylistBinding
import tv.belsario.omni.ui.pages.base.OmniFragment
import tv.belsario.omni.ui.pages.details.handlers.VideoClickHandlerFactory
import tv.belsario.omni.ui.pages.heroCarousel.viewmodel.HeroCarouselWithPlaylistViewModel
import tv.belsario.omni.ui.util.AppStateUtil
import tv.belsario.omni.utils.logging.Logger

/**
 * Fragment that combines a hero carousel with a grid view of playlists below it.
 */
class OmniHeroCarouselWithPlaylistFragment : OmniFragment() {
    
    private lateinit var binding: FragmentHeroCarouselWithPlaylistBinding
    private val viewModel: HeroCarouselWithPlaylistViewModel by viewModels()
    
    // Track focus state
    sealed class FocusState {
        object None: FocusState()
        data class HeroCarousel(val position: Int): FocusState()
        data class Playlist(val row: Int, val column: Int): FocusState()
    }
    private var focusState: FocusState = FocusState.None
    private val promptHandler = Handler(Looper.getMainLooper())

    companion object {
        private const val TAG = "HeroCarWithPlaylist"
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentHeroCarouselWithPlaylistBinding.inflate(inflater, container, false)
        Log.d(TAG, "onCreateView: Inflated layout")
        return binding.root
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d(TAG, "onViewCreated: Setting up views")
        
        // onViewCreated always precedes onStart, so the CMS manager is handed over before
        // loadScreenContent first runs. It may be null when there is no host delegate.
        setupViewModel()
        setupHeroCarousel()
        setupContentCarousel()

        // Restore focus state if we have one
        restoreFocusState()

        // Set up the smart prompt! Removed with the view if it has not run yet.
        promptHandler.postDelayed({
            activity?.let {
                if (AppStateUtil.isAppInForeground(it)) {
                    requestSmartPrompt(view)
                }
            }
        }, 5000)

        // Observe ViewModel data
        observeData()
    }

    private fun setupViewModel() {
        // Set the CMS manager from the host
        viewModel.cmsManager = managerHostDelegate?.cmsManager
    }
    
    override fun onStart() {
        super.onStart()
        Log.d(TAG, "onStart: Fragment started, loading content")
        
        // Load content when fragment becomes visible
        loadScreenContent()
        // This pairs with stopAutoScroll in onStop, so scrolling runs only while the fragment is
        // started.
        binding.heroCarousel.startAutoScroll()
    }
    
    override fun onResume() {
        super.onResume()
        Log.d(TAG, "onResume: Fragment resumed")
    }
    
    override fun onPause() {
        super.onPause()
        Log.d(TAG, "onPause: Fragment paused")
    }
    
    override fun onStop() {
        super.onStop()
        // Save current focus state before stopping
        focusState = getCurrentFocusState()
        binding.heroCarousel.stopAutoScroll()
        Log.d(TAG, "onStop: Fragment stopped, saving focus state: $focusState")
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        promptHandler.removeCallbacksAndMessages(null)
        Log.d(TAG, "onDestroyView: View destroyed")
    }
    
    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onDestroy: Fragment destroyed")
    }
    
    private fun setupHeroCarousel() {
        binding.heroCarousel.setOnNavigationListener(object : OmniHeroCarouselView.OnNavigationListener {
            override fun onNavigateUp() {
                // Nothing above hero
            }
            
            override fun onNavigateDown() {
                binding.contentCarousel.requestContentFocus()
            }
            
            override fun onWatchButtonClicked(video: Video) {
                handleVideoClick(video)
            }
        })
    }
    
    private fun setupContentCarousel() {
        binding.contentCarousel.setPlaylistsListener(object : OmniPlaylistsGridView.PlayListsListener {
            override fun onVideoClicked(video: Video) {
                handleVideoClick(video)
            }
            
            override fun onVideoFocusChanged(hasFocus: Boolean, video: Video) {

                Log.d(TAG, "Video focus changed: ${video.title}, hasFocus: $hasFocus, ${binding.contentCarousel.hasFocus()}")

                if (hasFocus) {
                    // Content carousel has focus
                    // Update overlay for the focused content

                    binding.heroCarouselOverlay.setVideo(video)
                    binding.heroCarouselOverlay.visibility = View.VISIBLE
                } else {
                    // Hide overlay when hero carousel has focus
                    if (binding.heroCarousel.hasFocus()) {
                        binding.heroCarouselOverlay.visibility = View.GONE
                    }
                }
            }
            
            override fun onNavigateUpFromFirstRow() {
                binding.heroCarousel.requestHeroFocus()
            }
        })
    }

    fun contentLoaded() {

        // Default action is to take over focus if this is first time
        val uiManager = managerHostDelegate?.uiManager
        val isFirstTimeLaunch = uiManager?.isFirstTimeLaunch ?: false
        Logger.d(TAG, "contentLoaded: isFirstTimeLaunch=$isFirstTimeLaunch, routePath=${routeConfig?.path}")

        // This runs on every non-null hero emission, but the takeover happens at most once. The
        // flag is cleared only on the "/" route, so other routes leave it set for a later screen.
        if (isFirstTimeLaunch) {

            // TODO: Define this in a central location / configuration
            if (routeConfig?.path == "/") {
                binding.heroCarousel.requestHeroFocus()

                // No longer first time launch - mark that focus has been taken over
                uiManager?.isFirstTimeLaunch = false
                uiManager?.isFocusTakenOverByScreen = true
            }
        }
    }

    private fun observeData() {
        // Observe hero carousel content
        viewModel.heroCarouselContent.observe(viewLifecycleOwner) { playlist ->
            playlist?.let {
                // Null emissions are ignored, so the placeholder stays visible until real content
                // arrives.
                Log.v(TAG, "Hero carousel data loaded")

                // Hide hero place holder
                binding.heroCarouselPlaceHolderLayout.root.visibility = View.GONE

                // Show the hero!
                binding.heroCarousel.setContent(it)

                contentLoaded()
            }
        }
        
        // Observe playlists content
        viewModel.playlistsContent.observe(viewLifecycleOwner) { playlists ->
            Log.v(TAG, "Playlist data loaded: ${playlists.size} playlists")
            binding.contentCarousel.setContent(playlists, 124.dpToPx(requireContext()))
        }
        
        // Observe errors
        viewModel.error.observe(viewLifecycleOwner) { errorMessage ->
            errorMessage?.let {
                Log.e(TAG, "Error loading content: $it")
            }
        }
    }
    
    private fun handleVideoClick(video: Video) {
        Log.d(TAG, "Video clicked: ${video.title}")

        val clickHandlerFactory = VideoClickHandlerFactory(this@OmniHeroCarouselWithPlaylistFragment)
        val handler = clickHandlerFactory.getHandler(video)

        // Handle the video click
        handler.handleVideoClick(video)
    }
    
    /**
     * This is called from every onStart, so returning to the screen fetches again. Nothing is
     * fetched when routeConfig or its params are null.
     */
    override fun loadScreenContent() {

        // Use the cms category for now
        val categoryId = routeConfig?.params?.optString("cmsCategory")
        
        // Fetch the playlists
        categoryId?.let {
            viewModel.fetchPlaylists(it)
        }
    }
    
    /**
     * Focus always goes to the hero here, so an overlay left from the grid is hidden to match.
     */
    override fun setFocus() {
        Log.d(TAG, "Setting focus to hero carousel, we are not relying on super's first focus view finding implementation")
        // Manually set the first view to focus instead of relying on the base implementation
        binding.heroCarousel.requestHeroFocus()

        // Hide the overlay if it's visible
        if (binding.heroCarouselOverlay.isVisible) {
            binding.heroCarouselOverlay.visibility = View.GONE
        }
    }

    /**
     * This returns false only for DPAD_UP while the hero carousel holds focus; every other key,
     * and UP from the grid, returns true.
     */
    override fun handleDPADKeyEvent(keycode: Int): Boolean {
        // Let the hero carousel handle the event if it has focus
        if (keycode == KeyEvent.KEYCODE_DPAD_UP) {
            return !binding.heroCarousel.hasFocus()
        }

        // Otherwise allow base class to process it
        return true
    }
    
    private fun getCurrentFocusState(): FocusState {
        return when {
            // The hero carousel is checked first, so it wins if both report focus.
            binding.heroCarousel.hasFocus() -> FocusState.HeroCarousel(binding.heroCarousel.currentPosition)
            binding.contentCarousel.hasFocus() -> {
                val (row, column) = binding.contentCarousel.getFocusedRowAndColumn()
                FocusState.Playlist(row, column)
            }
            else -> FocusState.None
        }
    }
    
    private fun restoreFocusState() {
        Log.d(TAG, "Restoring focus state: $focusState")

        // Focus is kept only in this field, not in the saved-state Bundle, so it survives view
        // recreation on the same fragment instance but is lost if the fragment itself is
        // recreated. It is applied once and then reset to None.
        when (val state = focusState) {
            is FocusState.HeroCarousel -> { binding.heroCarousel.restoreFocusPosition(state.position) }
            is FocusState.Playlist -> { binding.contentCarousel.restoreFocusedRowAndColumn(state.row, state.column) }
            FocusState.None -> { /* Nothing to restore */ }
        }

        // Reset after use
        focusState = FocusState.None
    }
}

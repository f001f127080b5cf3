package tv.belsario.omni.ui.components

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import tv.belsario.omni.cms.Playlist
import tv.belsario.omni.cms.model.Video
import tv.belsario.omni.components.OmniVideoMetadataView
import tv.belsario.omni.components.adapters.HeroCarouselPagerAdapter
import tv.belsario.omni.ui.R
import tv.belsario.omni.ui.databinding.ViewHeroCarouselBinding

/**
 * Infinite circular ViewPager2 carousel driven by playlist data.
 */
class OmniHeroCarouselView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflates into this layout on first access, which happens in init through setupViews.
     */
    internal val binding: ViewHeroCarouselBinding by lazy {
        ViewHeroCarouselBinding.inflate(LayoutInflater.from(context), this)
    }

    private var originalVideos: List<Video> = emptyList()
    private var heroAdapter: CircularHeroCarouselAdapter? = null
    private var navigationListener: OnNavigationListener? = null
    private var autoScrollJob: Job? = null
    private var restorePosition = -1

    interface OnNavigationListener {
        fun onWatchButtonClicked(video: Video)
        fun onNavigateUp()
        fun onNavigateDown()
    }

    init {
        setupViews()
    }

    private fun setupViews() {
        setupViewPager()
        setupDetailsView()
        // Registered once here, as it reads the current videos on each page change
        setupPageChangeListener()
    }

    private fun setupViewPager() {
        val viewPager = binding.heroCarouselViewPager

        // Set up ViewPager2 focus and scrolling properties
        viewPager.apply {
            // Keep focus on the ViewPager itself instead of its children
            descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS

            // Allow finding the ViewPager from below
            nextFocusDownId = R.id.contentCarousel

            // Improve scrolling experience
            overScrollMode = View.OVER_SCROLL_NEVER
            offscreenPageLimit = 1 // Keep one page on each side in memory

            // Set focus monitoring
            setOnFocusChangeListener { _, hasFocus ->
                Log.d(TAG, "Hero carousel focus: $hasFocus")
                handleFocusChange(hasFocus)
            }

            // Set key listener for D-pad navigation
            setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN) {
                    // Only key-down is handled, so each press acts once. Key-up returns false.
                    handleKeyEvent(keyCode)
                } else {
                    false
                }
            }
        }
    }

    private fun setupDetailsView() {
        binding.heroDetailsView.setEventListener(object : OmniVideoMetadataView.HeroDetailsEventListener {
            override fun onWatchButtonClick() {
                val video = getCurrentVideo()
                if (video != null) {
                    navigationListener?.onWatchButtonClicked(video)
                }
            }
            
            override fun handleKeyEvent(event: KeyEvent?): Boolean {
                return if (event?.action == KeyEvent.ACTION_DOWN) {
                    this@OmniHeroCarouselView.handleKeyEvent(event.keyCode)
                } else {
                    false
                }
            }
        })
    }

    private fun setupPageChangeListener() {
        binding.heroCarouselViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                // Map circular position to actual data position
                val actualPosition = getActualPosition(position)
                Log.d(TAG, "Page selected: $position (actual: $actualPosition)")

                // Update the details view content
                updateContent(actualPosition)

                // Update the indicator with the actual data position
                binding.dotsIndicator.updateSelectedPosition(actualPosition)
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
            }
        })
    }

    /**
     * Maps circular adapter position to actual data position
     */
    private fun getActualPosition(position: Int): Int {
        return if (originalVideos.isNotEmpty()) {
            // Pager positions are never negative, so this stays in 0 until size - 1. An empty list
            // yields 0, which callers must still range-check.
            position % originalVideos.size
        } else {
            0
        }
    }

    /**
     * Start automatic carousel scrolling through lifecycle-aware coroutines
     */
    fun startAutoScroll() {
        // Don't auto-scroll if no videos or less than 2 (no point in scrolling if only 1 video)
        if (originalVideos.size <= 1) {

            return
        }

        // Cancels any earlier loop first, so only one loop advances the pager.
        stopAutoScroll()

        // Get the lifecycle owner from the view tree
        val lifecycleOwner = ViewTreeLifecycleOwner.get(this)
        // With no lifecycle owner in the view tree, for example before attachment, no loop is
        // started.
        if (lifecycleOwner != null) {
            // The loop runs in the view tree's lifecycle scope, so it ends when that owner is
            // destroyed. stopAutoScroll cancels only the inner job stored in autoScrollJob.
            lifecycleOwner.lifecycleScope.launch {
                autoScrollJob = launch {
                    while (isActive) {
                        // The first advance comes a full delay after start, and again after each
                        // advance.
                        delay(AUTO_SCROLL_DELAY_MS)

                        // Move to next page
                        if (isActive) {
                            // Advances from whatever page is current, so a manual move or a
                            // restore is kept.
                            binding.heroCarouselViewPager.setCurrentItem(
                                binding.heroCarouselViewPager.currentItem + 1,
                                true
                            )
                        }
                    }
                }
            }
        }

        Log.d(TAG, "Auto-scroll started")
    }

    /**
     * Stop automatic carousel scrolling
     */
    fun stopAutoScroll() {
        autoScrollJob?.cancel()
        autoScrollJob = null
        Log.d(TAG, "Auto-scroll stopped")
    }

    /**
     * Set the navigation listener for handling user interaction
     */
    fun setOnNavigationListener(listener: OnNavigationListener) {
        this.navigationListener = listener
    }

    /**
     * Update the carousel content with videos from the given playlist
     */
    fun setContent(playlist: Playlist) {
        // Store original videos for content mapping
        originalVideos = playlist.videos

        if (playlist.videos.isEmpty()) {
            stopAutoScroll()
            binding.heroCarouselViewPager.adapter = null
            return
        }

        // Create circular adapter for infinite scrolling
        heroAdapter = CircularHeroCarouselAdapter(playlist.videos)

        // Set adapter to ViewPager
        binding.heroCarouselViewPager.adapter = heroAdapter

        // Set up the dots indicator
        binding.dotsIndicator.setupDots(playlist.videos.size)

        // Initialize position
        val initialPosition = if (restorePosition >= 0 && restorePosition < playlist.videos.size) {
            val pos = restorePosition
            restorePosition = -1 // Clear restore position after using it
            pos
        } else {
            0
        }

        Log.d(TAG, "Setting initial position: $initialPosition")

        // Start far from the beginning so scrolling backwards also works
        val startPosition = INITIAL_POSITION_MULTIPLIER * playlist.videos.size + initialPosition
        binding.heroCarouselViewPager.setCurrentItem(startPosition, false)

        updateContent(initialPosition)
        binding.dotsIndicator.updateSelectedPosition(initialPosition)

        // Start auto-scroll after data is loaded
        startAutoScroll()
    }

    /**
     * Request focus for the carousel
     */
    fun requestHeroFocus() {
        binding.heroCarouselViewPager.post {
            binding.heroCarouselViewPager.requestFocus()
        }
    }

    /**
     * Get the current video item
     */
    fun getCurrentVideo(): Video? {
        val position = binding.heroCarouselViewPager.currentItem
        val actualPosition = getActualPosition(position)
        // When the list is not empty, getActualPosition is always in range. This check returns
        // null for an empty list.
        return if (actualPosition >= 0 && actualPosition < originalVideos.size) {
            originalVideos[actualPosition]
        } else {
            null
        }
    }

    /**
     * Get the current actual position (0-based index for original videos)
     */
    val currentPosition: Int
        get() {
        return getActualPosition(binding.heroCarouselViewPager.currentItem)
    }

    /**
     * Restore focus to the specified position (actual data position)
     */
    fun restoreFocusPosition(position: Int) {
        binding.heroDetailsView.setWatchButtonFocused()
        if (originalVideos.isEmpty()) {
            // Store the position to restore later when setContent is called
            Log.w(TAG, "No videos to restore focus to, waiting for content to be set")
            // Kept until the next setContent, which uses it once if it is in range and then resets
            // it to -1.
            restorePosition = position
            return
        }

        if (position >= 0 && position < originalVideos.size) {
            // Temporarily pause auto-scroll when restoring focus
            val wasAutoScrolling = autoScrollJob?.isActive ?: false
            stopAutoScroll()

            // Find the current actual position
            val currentActualPosition = getActualPosition(binding.heroCarouselViewPager.currentItem)

            // Calculate the target circular position (preserve the cycle we're currently in)
            val targetCircularPosition = if (originalVideos.size > 1) {
                // Subtracting the in-list offset gives the start of the current cycle. Example:
                // with 5 videos, currentItem 5003 has offset 3, so the cycle starts at 5000 and
                // target 4 becomes 5004. The pager stays near where it already is.
                val cycleStart = binding.heroCarouselViewPager.currentItem - currentActualPosition
                cycleStart + position
            } else {
                0
            }

            Log.d(TAG, "Restoring focus to position: $position (circular: $targetCircularPosition), current: $currentActualPosition, actual: ${binding.heroCarouselViewPager.currentItem}")

            // Set to the circular position
            binding.heroCarouselViewPager.setCurrentItem(targetCircularPosition, false)

            // Update UI components
            updateContent(position)
            binding.dotsIndicator.updateSelectedPosition(position)

            // Request focus on the ViewPager
            post {
                binding.heroCarouselViewPager.requestFocus()

                // Restart auto-scroll if it was active before
                if (wasAutoScrolling) {
                    startAutoScroll()
                }
            }
        } else {
            Log.w(TAG, "Invalid position to restore: $position")
        }
    }

    /**
     * Check if this carousel has focus
     */
    override fun hasFocus(): Boolean {
        // Counts the details view too, so focus on its watch button still reports the carousel as
        // focused.
        return binding.heroCarouselViewPager.hasFocus() || binding.heroDetailsView.hasFocus()
    }

    /**
     * Handle D-pad key events for navigation
     */
    private fun handleKeyEvent(keyCode: Int): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                // Pause auto-scroll when user manually navigates
                stopAutoScroll()
                // Stopping and starting again resets the auto-scroll delay, so the next automatic
                // move comes a full delay after the user's move.
                navigateToPreviousItem()
                // Restart auto-scroll after manual navigation
                startAutoScroll()
                true
            }
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                // Pause auto-scroll when user manually navigates
                stopAutoScroll()
                navigateToNextItem()
                // Restart auto-scroll after manual navigation
                startAutoScroll()
                true
            }
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                // Call back listener
                val video = getCurrentVideo()
                if (video != null) {
                    navigationListener?.onWatchButtonClicked(video)
                }
                true
            }
            KeyEvent.KEYCODE_DPAD_UP -> {
                // Let the listener handle navigation up
                navigationListener?.onNavigateUp()
                // Returns false so the key is not consumed and normal upward focus search still
                // runs after the listener call.
                false
            }
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                // Let the listener handle navigation down
                navigationListener?.onNavigateDown()
                // Down is consumed, so moving focus down is left to the listener.
                true
            }
            else -> false
        }
    }

    /**
     * Navigate to the previous carousel item with animation
     */
    private fun navigateToPreviousItem() {

        // Navigate to previous item
        val currentItem = binding.heroCarouselViewPager.currentItem
        binding.heroCarouselViewPager.setCurrentItem(currentItem - 1, true)
    }

    /**
     * Navigate to the next carousel item with animation
     */
    private fun navigateToNextItem() {

        // Navigate to next item
        val currentItem = binding.heroCarouselViewPager.currentItem
        binding.heroCarouselViewPager.setCurrentItem(currentItem + 1, true)
    }

    /**
     * Handle focus changes within the carousel
     */
    private fun handleFocusChange(hasFocus: Boolean) {
        if (hasFocus) {
            binding.heroDetailsView.setWatchButtonFocused()
        }
    }

    /**
     * Update content when page changes
     */
    private fun updateContent(position: Int) {
        // Out-of-range positions, including any position on an empty list, leave the details view
        // unchanged.
        if (position >= 0 && position < originalVideos.size) {
            val video = originalVideos[position]
            binding.heroDetailsView.setVideo(video)
            binding.heroDetailsView.updateWatchButton(true)
        }
    }

    /**
     * Clean up when detached from window
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Log.d(TAG, "onDetachedFromWindow")
        // Stops the loop so it does not keep moving a pager that is off screen.
        stopAutoScroll()
    }

    private class CircularHeroCarouselAdapter(
        private val videos: List<Video>
    ) : RecyclerView.Adapter<HeroCarouselPagerAdapter.ViewHolder>() {
        /**
         * Delegates view creation and binding to the wrapped adapter, which is given the same
         * list. Only the position is remapped.
         */
        private val actualAdapter = HeroCarouselPagerAdapter(videos)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            actualAdapter.onCreateViewHolder(parent, viewType)

        override fun onBindViewHolder(holder: HeroCarouselPagerAdapter.ViewHolder, position: Int) {
            val actualPosition = if (videos.isNotEmpty()) {
                // Maps the huge pager index back into the list. Example: with 3 videos, position 7
                // binds video 7 % 3 = 1.
                position % videos.size
            } else {
                0
            }
            actualAdapter.onBindViewHolder(holder, actualPosition)
        }

        /**
         * With two or more videos the pager gets a practically endless item count so it can keep
         * advancing. With zero or one video the count is exact, so a single video never scrolls.
         */
        override fun getItemCount(): Int = if (videos.size <= 1) videos.size else Int.MAX_VALUE
    }

    companion object {
        private const val TAG = "HeroCarouselView"
        private const val AUTO_SCROLL_DELAY_MS = 5000L
        private const val INITIAL_POSITION_MULTIPLIER = 1000
    }
}

package tv.belsario.omni.ui.pages.search.results

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import tv.belsario.omni.cms.model.Video
import tv.belsario.omni.ui.R
import tv.belsario.omni.ui.databinding.ViewResultsGridBinding

/**
 * Custom view for displaying search results in a grid layout. Uses a RecyclerView with
 * a GridLayoutManager to arrange video items in rows and columns.
 *
 * Key features:
 * - Uses GridLayoutManager with 4 columns
 * - Handles focus navigation within the grid
 */
class ResultsGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "ResultsGridView"
    }

    // ViewBinding for the grid layout
    private val binding: ViewResultsGridBinding by lazy {
        // The layout is inflated and attached to this view on first access, which happens in init
        // through setupRecyclerView.
        ViewResultsGridBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )
    }

    // Adapter for the RecyclerView
    private val adapter = VideoGridAdapter()

    // Number of columns in the grid
    private val spanCount = 4

    // Callbacks
    var onVideoClickListener: ((Video) -> Unit)? = null
        set(value) {
            field = value
            // The adapter reads the listener each time an event fires, so setting it after items
            // are bound still takes effect.
            adapter.onVideoClickListener = value
        }

    var onVideoFocusListener: ((Video?) -> Unit)? = null
        set(value) {
            field = value
            adapter.onVideoFocusListener = value
        }

    var onFocusEscapeListener: ((Int) -> Unit)? = null
        set(value) {
            field = value
            adapter.onFocusEscapeListener = value
        }

    // Properties
    var videos: List<Video> = emptyList()
        set(value) {
            field = value
            Log.i(TAG, "videos: Updating grid with ${value.size} videos")
            adapter.updateVideos(value)
        }

    init {
        Log.d(TAG, "ResultsGridView initialized")
        setupRecyclerView()
    }

    /**
     * Set up the RecyclerView with adapter and layout manager
     */
    private fun setupRecyclerView() {
        // Set the adapter
        binding.videoRecyclerView.adapter = adapter

        // Set up grid layout manager with 4 columns
        val gridLayoutManager = GridLayoutManager(context, spanCount)
        binding.videoRecyclerView.layoutManager = gridLayoutManager

        // Add item decoration for spacing
        val spacingPx = resources.getDimensionPixelSize(R.dimen.video_item_margin)
        // The adapter's left-edge and top-row checks assume 4 columns, so spanCount cannot change
        // here alone.
        val itemDecoration = GridSpacingItemDecoration(spanCount, spacingPx, false)
        binding.videoRecyclerView.addItemDecoration(itemDecoration)
    }

    /**
     * Focus the first item in the grid
     */
    fun focusFirstItem() {
        if (videos.isNotEmpty()) {
            Log.d(TAG, "focusFirstItem: Focusing first grid item")
            // This is posted so the children exist after layout. getChildAt(0) is the first
            // attached child, which is item 0 only when the grid is scrolled to the top. If no
            // child is attached, nothing gets focus.
            binding.videoRecyclerView.post {
                binding.videoRecyclerView.getChildAt(0)?.requestFocus()
            }
        } else {
            Log.w(TAG, "focusFirstItem: No items available to focus")
        }
    }

    /**
     * Reset scrolling to the top of the grid
     */
    fun resetScrolling() {
        Log.d(TAG, "resetScrolling: Resetting scroll position")
        binding.videoRecyclerView.scrollToPosition(0)
    }

    fun getFocusedPosition(): Int {
        // This returns RecyclerView.NO_POSITION when no child has focus.
        return binding.videoRecyclerView.focusedPosition
    }

    fun restoreFocusedPosition(position: Int) {
        // Focus moves only when that position's view is next attached. Negative positions are
        // ignored.
        binding.videoRecyclerView.restoreFocusedPosition(position)
    }
}

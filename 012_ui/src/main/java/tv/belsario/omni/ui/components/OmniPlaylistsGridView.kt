/*
 * Stacks playlist rows in a one-column Leanback vertical grid fed by `PlaylistRowAdapter`, and
 * forwards the adapter's video click, focus and navigate-up events to a `PlayListsListener`.
 * `setContent` builds the adapter on its first call and afterwards only hands new playlists to it.
 * Focus can be saved with `getFocusedRowAndColumn` and restored with `restoreFocusedRowAndColumn`.
 * If the target row's view is already present, restoring happens immediately. Otherwise the row
 * and column are kept as pending values, and `onChildAttachedToWindow` applies them when a
 * playlist row at that position attaches, then clears them.
 */
package tv.belsario.omni.ui.components

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.leanback.widget.VerticalGridView
import tv.belsario.omni.cms.Playlist
import tv.belsario.omni.cms.model.Video
import tv.belsario.omni.components.OmniPlaylistRowView
import tv.belsario.omni.components.adapters.PlaylistRowAdapter
import tv.belsario.omni.designsystem.utils.dpToPx
import tv.belsario.omni.ui.R

class OmniPlaylistsGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : VerticalGridView(context, attrs, defStyleAttr) {

    interface PlayListsListener {
        fun onVideoClicked(video: Video)
        fun onVideoFocusChanged(hasFocus: Boolean, video: Video)
        fun onNavigateUpFromFirstRow()
    }

    /**
     * Read at event time by the adapter callback, so a listener set after `setContent` still
     * receives events. Events are dropped while it is null.
     */
    private var playListsListener: PlayListsListener? = null
    private var playlistAdapter: PlaylistRowAdapter? = null
    /**
     * Pending row to focus when its view attaches; -1 means nothing is pending.
     */
    private var verticalScrollPosition: Int = -1
    /**
     * Pending column within the pending row; -1 means no column restore.
     */
    private var horizontalScrollPosition: Int = -1

    fun setPlaylistsListener(listener: PlayListsListener) {
        this.playListsListener = listener
    }

    init {
        setupView()
    }

    /**
     * `tileHeight` and `shouldShowVideoTileTitle` reach the adapter only on the first call. Later
     * calls pass just the playlists, although the alignment offset is recomputed from the new
     * `tileHeight` each time.
     */
    fun setContent(playlists: List<Playlist>, tileHeight: Int, shouldShowVideoTileTitle: Boolean = false) {

        val columnOffsetFromLeftOfScreen = GRID_OFFSET_DP.dpToPx(context)

        val NAV_MARGIN_HEIGHT = 142.dpToPx(context)

        // Key line = 80dp − (142dp − tileHeight), all in pixels. At a density of 1 with tileHeight
        // 100, that is 80 − (142 − 100) = 38px. With tileHeight 200 it is 80 − (142 − 200) =
        // 138px.
        setWindowAlignmentOffset(columnOffsetFromLeftOfScreen - (NAV_MARGIN_HEIGHT - tileHeight))

        if (playlistAdapter == null) {
            playlistAdapter = PlaylistRowAdapter(playlists, tileHeight, shouldShowVideoTileTitle, object : PlaylistRowAdapter.Callback {
                override fun onVideoClicked(video: Video) {
                    Log.d(TAG, "Video clicked: ${video.title}")
                    playListsListener?.onVideoClicked(video)
                }

                override fun onVideoFocusChanged(hasFocus: Boolean, video: Video) {
                    Log.d(TAG, "Video focus changed: ${video.title}, hasFocus: $hasFocus")
                    playListsListener?.onVideoFocusChanged(hasFocus, video)
                }

                override fun onNavigateUpFromFirstRow() {
                    Log.d(TAG, "Navigate up from first row")
                    playListsListener?.onNavigateUpFromFirstRow()
                }
            })
            // Assigned only once, so later content updates reuse this adapter instead of resetting
            // the grid.
            adapter = playlistAdapter
        } else {
            playlistAdapter?.updatePlaylists(playlists)
        }
    }

    fun requestContentFocus() {
        Log.d(TAG, "Requesting content focus")
        requestFocus()
    }

    @SuppressLint("RestrictedApi")
    private fun setupView() {
        // The same 80dp base offset that `setContent` later adjusts by tile height.
        val columnOffsetFromLeftOfScreen = GRID_OFFSET_DP.dpToPx(context)

        // Configure VerticalGridView
        setNumColumns(GRID_COLUMNS)
        // Aligned scrolling keeps the focused row on the key line. A percent of -1 disables the
        // percentage part, leaving only the pixel offset.
        setFocusScrollStrategy(FOCUS_SCROLL_ALIGNED)
        setWindowAlignment(WINDOW_ALIGN_LOW_EDGE)
        setWindowAlignmentOffset(columnOffsetFromLeftOfScreen)
        setWindowAlignmentOffsetPercent(-1f)
        // Lets rows draw into the padding area while scrolling.
        setClipToPadding(false)

        // Set up proper focus navigation
        setNextFocusUpId(R.id.heroCarouselViewPager)
        setFocusable(true)
        setFocusableInTouchMode(true)
    }

    /**
     * Applies a pending restore once the row at the saved position gets a view, for example after
     * the grid scrolls to it. A child at that position that is not an `OmniPlaylistRowView` leaves
     * the pending values in place.
     */
    override fun onChildAttachedToWindow(child: View) {
        super.onChildAttachedToWindow(child)

        val position = layoutManager?.getPosition(child)

        if (position != null && position == verticalScrollPosition && child is OmniPlaylistRowView) {

            // The row takes focus before its column is restored.
            child.requestFocus()

            if (horizontalScrollPosition != -1) {
                child.restoreFocusedColumn(horizontalScrollPosition)
                horizontalScrollPosition = -1
            }

            // Clearing the pending row stops a later reattach of the same position from stealing
            // focus again.
            verticalScrollPosition = -1
        }
    }

    /**
     * Returns (row, column), using -1 for each part that cannot be found. The column is also -1
     * when the focused child is not a playlist row.
     */
    fun getFocusedRowAndColumn(): Pair<Int, Int> {
        val focusedChild = getFocusedChild()
        val rowIndex = focusedChild?.let { layoutManager?.getPosition(it) } ?: -1
        val columnIndex = if (focusedChild is OmniPlaylistRowView) {
            focusedChild.getFocusedColumn()
        } else -1
        return Pair(rowIndex, columnIndex)
    }

    /**
     * The pending values are stored before the lookup so a row that has no view yet can be handled
     * later in `onChildAttachedToWindow`. Nothing here scrolls to that row.
     */
    fun restoreFocusedRowAndColumn(row: Int, column: Int) {

        verticalScrollPosition = row
        horizontalScrollPosition = column

        val childView = layoutManager?.findViewByPosition(row)

        Log.d(TAG, "Restoring focus to row: $row, column: $column, childView: $childView")

        if (childView is OmniPlaylistRowView) {
            childView.requestFocus()
            if (column != -1) {
                childView.restoreFocusedColumn(column)
            }
            // Clears the pending state once focus is restored directly, so a recycled row
            // reattaching at the same position does not re-apply it.
            verticalScrollPosition = -1
            horizontalScrollPosition = -1
        }
    }

    companion object {

        private val TAG = OmniPlaylistsGridView::class.java.simpleName

        private const val GRID_OFFSET_DP = 80f
        private const val GRID_COLUMNS = 1
    }

}

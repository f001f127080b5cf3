/*
 * Shows a title above a one-row Leanback horizontal grid and lets a parent resize that grid and
 * save or restore which item in it has focus. The view binding inflates on first access, and
 * `init` triggers that through `setupHorizontalGrid`, so the grid is configured as soon as the
 * view is constructed. `getFocusedColumn` and `restoreFocusedColumn` form a pair. The first
 * reports the adapter position of the focused item. The second scrolls to a stored position and
 * then, on a posted runnable, focuses that item once it has been laid out.
 */
package tv.belsario.omni.components

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.leanback.widget.BaseGridView
import androidx.leanback.widget.HorizontalGridView
import tv.belsario.omni.designsystem.utils.dpToPx
import tv.belsario.omni.components.databinding.ItemPlaylistRowBinding

class OmniPlaylistRowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflates with attach set to true, so the row layout becomes a child of this FrameLayout.
     */
    private val binding: ItemPlaylistRowBinding by lazy {
        ItemPlaylistRowBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * A height in pixels for the grid's layout params. Setting null stores null but leaves the
     * grid's current height unchanged.
     */
    var tileHeight: Int? = null
        set(value) {
            field = value

            value?.let {
                Log.v(TAG, "Setting tile height: $it")

                val horizontalGridLayoutParams = binding.horizontalGrid.layoutParams
                horizontalGridLayoutParams.height = it
                // Reassigning the params object makes the grid pick up the new height. The calls
                // after it force a fresh measure and a redraw.
                binding.horizontalGrid.layoutParams = horizontalGridLayoutParams
                binding.horizontalGrid.requestLayout()
                binding.horizontalGrid.invalidate()
            }
        }

    init {
        setupView()
    }

    fun setTitle(title: String) {
        binding.playlistTitle.text = title
    }

    fun getHorizontalGridView(): HorizontalGridView = binding.horizontalGrid

    @SuppressLint("RestrictedApi")
    fun setupHorizontalGrid() {
        val horizontalGrid = binding.horizontalGrid
        horizontalGrid.setNumRows(HORIZONTAL_GRID_ROWS)
        horizontalGrid.setItemSpacing(ITEM_SPACING_DP.dpToPx(horizontalGrid.context))
        horizontalGrid.setFocusScrollStrategy(BaseGridView.FOCUS_SCROLL_ALIGNED)
        horizontalGrid.setWindowAlignment(BaseGridView.WINDOW_ALIGN_LOW_EDGE)
        horizontalGrid.setWindowAlignmentOffset(80.dpToPx(horizontalGrid.context))
        horizontalGrid.setWindowAlignmentOffsetPercent(-1f)
        // Defers a relayout to a later message-queue pass, after the settings above have been
        // applied.
        binding.horizontalGrid.post {
            binding.horizontalGrid.requestLayout()
        }
    }

    private fun setupView() {
        setupHorizontalGrid()
    }

    /**
     * Gives the adapter position of the grid's focused direct child. It returns -1 when nothing in
     * the row has focus or the grid has no layout manager.
     */
    fun getFocusedColumn(): Int {
        val focusedChild = binding.horizontalGrid.focusedChild
        return if (focusedChild != null) {
            binding.horizontalGrid.layoutManager?.getPosition(focusedChild) ?: -1
        } else {
            -1
        }
    }

    /**
     * Negative columns are ignored. Scrolling first makes the item's view exist. The posted lookup
     * then runs after layout, and if the view is still not found, nothing receives focus.
     */
    fun restoreFocusedColumn(column: Int) {
        if (column >= 0) {
            binding.horizontalGrid.layoutManager?.scrollToPosition(column)
            binding.horizontalGrid.post {
                val view = binding.horizontalGrid.layoutManager?.findViewByPosition(column)
                view?.requestFocus()
            }
        }
    }

    companion object {

        private val TAG = OmniPlaylistRowView::class.java.simpleName

        private const val HORIZONTAL_GRID_ROWS = 1
        private const val ITEM_SPACING_DP = 14f
    }
}

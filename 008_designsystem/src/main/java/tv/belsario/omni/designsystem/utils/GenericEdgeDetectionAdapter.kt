package tv.belsario.omni.designsystem.utils

import android.content.Context
import android.util.Log
import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Base adapter for RecyclerView with simple edge navigation support.
 * Handles ALL types of edge navigation events:
 * - Left edge: User is at the leftmost item
 * - Right edge: User is at the rightmost item 
 * - Top edge: User is at the topmost item
 * - Bottom edge: User is at the bottommost item
 * 
 * Works with both horizontal and vertical RecyclerViews.
 * 
 * Subclasses must:
 * 1. Extend EdgeViewHolder instead of RecyclerView.ViewHolder
 * 2. Implement onCreateViewHolder() and EdgeViewHolder.bind()
 */
abstract class GenericEdgeDetectionAdapter<T, VH : GenericEdgeDetectionAdapter.EdgeViewHolder<T>>(
    protected val context: Context,
    // The setter has another JVM name so that setItems below can stand beside it.
    @set:JvmName("assignItems") protected var items: List<T> = mutableListOf()
) : androidx.recyclerview.widget.RecyclerView.Adapter<VH>() {

    /**
     * Listener for handling edge navigation events
     */
    abstract class EdgeNavListener {
        /**
         * Every default returns false, so the key is not consumed and normal focus search moves
         * on. Return true to keep the key.
         */
        open fun onLeftEdgeEscape(position: Int, item: Any?): Boolean = false
        open fun onRightEdgeEscape(position: Int, item: Any?): Boolean = false
        open fun onTopEdgeEscape(position: Int, item: Any?): Boolean = false
        open fun onBottomEdgeEscape(position: Int, item: Any?): Boolean = false
        open fun onItemSelected(position: Int, item: Any?): Boolean = false
    }

    /**
     * Set only while attached. Without it, key handling returns false.
     */
    private var recyclerView: androidx.recyclerview.widget.RecyclerView? = null
    private var edgeNavListener: EdgeNavListener? = null

    override fun onAttachedToRecyclerView(recyclerView: androidx.recyclerview.widget.RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: androidx.recyclerview.widget.RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        // Throws if position is outside items.
        val item = items[position]
        // The handler looks up items[pos] when the key arrives, not the item bound here.
        holder.bindData(item, position) { keyCode, pos ->
            handleKeyEvent(keyCode, pos, items[pos])
        }
    }

    override fun getItemCount(): Int = items.size

    fun setEdgeNavListener(listener: EdgeNavListener) {
        this.edgeNavListener = listener
    }

    fun setItems(items: List<T>) {
        this.items = items
    }

    fun getItem(position: Int): T? {
        // Returns null instead of throwing for an out-of-range position, including when the list
        // is empty.
        return if (position in 0 until items.size) items[position] else null
    }
    
    private fun handleKeyEvent(keyCode: Int, position: Int, item: T): Boolean {
        // If the adapter is detached or has no layout manager, the key is not consumed.
        val rv = recyclerView ?: return false
        val layoutManager = rv.layoutManager ?: return false
        
        Log.i("GenericAdapter", "KeyEvent: $keyCode at position $position")
        
        // true consumes the key and stops the default focus move. false lets the RecyclerView move
        // focus as usual.
        return when (keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                if (isLeftEdge(position, layoutManager)) {
                    Log.i("GenericAdapter", "Left edge reached at position $position")
                    edgeNavListener?.onLeftEdgeEscape(position, item) ?: false
                } else false
            }
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (isRightEdge(position, layoutManager)) {
                    Log.i("GenericAdapter", "Right edge reached at position $position")
                    edgeNavListener?.onRightEdgeEscape(position, item) ?: false
                } else false
            }
            KeyEvent.KEYCODE_DPAD_UP -> {
                if (isTopEdge(position, layoutManager)) {
                    Log.i("GenericAdapter", "Top edge reached at position $position")
                    edgeNavListener?.onTopEdgeEscape(position, item) ?: false
                } else false
            }
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                if (isBottomEdge(position, layoutManager)) {
                    Log.i("GenericAdapter", "Bottom edge reached at position $position")
                    edgeNavListener?.onBottomEdgeEscape(position, item) ?: false
                } else false
            }
            // Selection keys are passed on without any edge check.
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                Log.i("GenericAdapter", "Item selected at position $position")
                edgeNavListener?.onItemSelected(position, item) ?: false
            }
            else -> false
        }
    }
    
    private fun isLeftEdge(position: Int, layoutManager: androidx.recyclerview.widget.RecyclerView.LayoutManager): Boolean {
        // GridLayoutManager extends LinearLayoutManager, so the grid branch must come first in
        // each of these checks or grids would be treated as lists.
        return when (layoutManager) {
            is GridLayoutManager -> {
                // For grid layout, left edge is first column
                val spanCount = layoutManager.spanCount
                // Each item counts as one column, and span size lookups are not consulted. With
                // spanCount 3, positions 0, 3 and 6 are left-edge items.
                position % spanCount == 0
            }
            is LinearLayoutManager -> {
                // For linear layout
                when (layoutManager.orientation) {
                    // A vertical list has a single column, so every item is at the left edge.
                    LinearLayoutManager.HORIZONTAL -> position == 0
                    else -> return true // Vertical layout is always at left edge
                }
            }
            else -> position == 0
        }
    }
    
    private fun isRightEdge(position: Int, layoutManager: androidx.recyclerview.widget.RecyclerView.LayoutManager): Boolean {
        // With spanCount 3 and 7 items, positions 2, 5 and 6 count as right edge, because 6 is the
        // last item in a short row.
        return when (layoutManager) {
            is GridLayoutManager -> {
                // For grid layout, right edge is last column or last item
                val spanCount = layoutManager.spanCount
                (position + 1) % spanCount == 0 || position == itemCount - 1
            }
            is LinearLayoutManager -> {
                // For linear layout
                when (layoutManager.orientation) {
                    LinearLayoutManager.HORIZONTAL -> position == itemCount - 1
                    else -> return true // Vertical layout is always at right edge
                }
            }
            else -> position == itemCount - 1
        }
    }
    
    private fun isTopEdge(position: Int, layoutManager: androidx.recyclerview.widget.RecyclerView.LayoutManager): Boolean {
        return when (layoutManager) {
            is GridLayoutManager -> {
                // For grid layout, top edge is first row
                val spanCount = layoutManager.spanCount
                // With spanCount 3, positions 0, 1 and 2 form the top row.
                position < spanCount
            }
            is LinearLayoutManager -> {
                // For linear layout
                when (layoutManager.orientation) {
                    LinearLayoutManager.VERTICAL -> position == 0
                    else -> return true // Horizontal layout is always at top edge
                }
            }
            else -> position == 0
        }
    }
    
    private fun isBottomEdge(position: Int, layoutManager: androidx.recyclerview.widget.RecyclerView.LayoutManager): Boolean {
        return when (layoutManager) {
            is GridLayoutManager -> {
                // For grid layout, bottom edge is last row
                val spanCount = layoutManager.spanCount
                // Start index of the last row. With 7 items and spanCount 3, (7 - 1) / 3 * 3 = 6,
                // so only position 6 is at the bottom edge.
                val lastRowFirstItem = (itemCount - 1) / spanCount * spanCount
                position >= lastRowFirstItem
            }
            is LinearLayoutManager -> {
                // For linear layout
                when (layoutManager.orientation) {
                    // In a horizontal list every item is in the single row, so up and down always
                    // report an edge.
                    LinearLayoutManager.VERTICAL -> position == itemCount - 1
                    else -> return true // Horizontal layout is always at bottom edge
                }
            }
            else -> position == itemCount - 1
        }
    }

    /**
     * Base ViewHolder that provides simple, automatic edge detection.
     * Concrete adapters using this will automatically get edge detection behavior.
     * 
     * Simply extend this class and implement bind().
     */
    abstract class EdgeViewHolder<T>(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {

        private var keyEventHandler: ((Int, Int) -> Boolean)? = null

        init {
            // Ensure the view can receive focus
            itemView.isFocusable = true
            // Lets the item take focus in touch mode too, not only with D-pad navigation.
            itemView.isFocusableInTouchMode = true
            
            // This runs from init, before subclass constructors, so an override must not use
            // subclass properties.
            setOnkeyListener(itemView)
        }

        open fun setOnkeyListener(itemView: View) {
            // Replaces any key listener already on itemView. Only ACTION_DOWN is handled, and
            // key-up events are never consumed.
            itemView.setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN) {
                    // Before the first bindData the handler is null and keys pass through. The
                    // position is read now, as moves and removals elsewhere shift it without a
                    // rebind; while it is unknown the key passes through too.
                    val position = bindingAdapterPosition
                    if (position == androidx.recyclerview.widget.RecyclerView.NO_POSITION) false
                    else keyEventHandler?.invoke(keyCode, position) ?: false
                } else false
            }
        }

        /**
         * Bind data to the view. Implement your normal binding logic here.
         * Simply call with the item and position from your adapter.
         */
        abstract fun bind(item: T?, position: Int)

        /**
         * Internal method called by adapter - handles edge detection automatically.
         */
        fun bindData(item: T?, position: Int, handler: ((Int, Int) -> Boolean)?) {
            // The handler is stored before bind() so it is current if bind() triggers a key event.
            this.keyEventHandler = handler
            bind(item, position)
        }
    }
}

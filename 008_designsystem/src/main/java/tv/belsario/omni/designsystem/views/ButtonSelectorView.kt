/*
 * Shows a horizontal row of "Season N" buttons in a RecyclerView and tracks which one is selected.
 * setSeasonCount rebuilds the adapter with positions 0 to count-1 and resets the selection to the
 * first season. A click on a button goes from the view holder through the adapter's click listener
 * into setSelectedSeason, which moves the adapter's highlight and tells the
 * OnSeasonSelectedListener. The view and the adapter each keep their own count and selected
 * position, so both are changed together only through these methods.
 */
package tv.belsario.omni.designsystem.views

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import tv.belsario.omni.designsystem.databinding.ItemSelectorButtonBinding
import tv.belsario.omni.designsystem.databinding.ViewButtonSelectorBinding
import tv.belsario.omni.designsystem.utils.GenericEdgeDetectionAdapter
import tv.belsario.omni.designsystem.utils.dpToPx

/**
 * ButtonSelectorView that manages season selection with focus states and RecyclerView
 */
class ButtonSelectorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    
    companion object {
        private const val TAG = "ButtonSelectorView"
    }
    
    /**
     * Inflating with this view as parent attaches the layout's root to it; the first access
     * happens in setupRecyclerView during init.
     */
    private val binding: ViewButtonSelectorBinding by lazy {
        ViewButtonSelectorBinding.inflate(LayoutInflater.from(context), this)
    }
    
    private var selectedPosition = 0
    private var seasonCount = 0
    private var onSeasonSelectedListener: OnSeasonSelectedListener? = null
    
    // Season list adapter
    private val seasonAdapter: SeasonAdapter = SeasonAdapter(context)
    
    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        
        setupRecyclerView()
    }
        
    /**
     * Setup RecyclerView for season selection
     */
    private fun setupRecyclerView() {
        binding.rvSeasons.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = seasonAdapter
            
            // With no item animator, the two notifyItemChanged calls on each selection change swap
            // the highlight without change animations.
            itemAnimator = null
            setHasFixedSize(true)
        }
        
        // A click is routed through setSelectedSeason, so it is ignored when it is out of range or
        // already selected.
        seasonAdapter.setOnItemClickListener { position ->
            setSelectedSeason(position)
        }
    }
    
    /**
     * Set the number of seasons to display
     */
    fun setSeasonCount(count: Int) {
        // Every new count resets the selection to the first season; for example, count 3 gives
        // items [0, 1, 2], labelled Season 1 to Season 3, with Season 1 highlighted.
        seasonCount = count
        selectedPosition = 0
        seasonAdapter.updateSeasons(count, selectedPosition)
        seasonAdapter.updateSelectedPosition(0)
    }
    
    /**
     * Set the selected season index
     */
    fun setSelectedSeason(position: Int) {
        // With seasonCount 4, positions -1 and 4 are rejected, and re-selecting the current season
        // neither rebinds nor calls the listener; with count 0, nothing can be selected.
        if (position in 0 until seasonCount && position != selectedPosition) {
            selectedPosition = position
            seasonAdapter.updateSelectedPosition(selectedPosition)
            onSeasonSelectedListener?.onSeasonSelected(position)
        }
    }

    /**
     * Get the selected season index
     */
    val selectedSeason: Int get() = selectedPosition

    /**
     * Set listener for season selection changes
     */
    fun setOnSeasonSelectedListener(listener: OnSeasonSelectedListener) {
        onSeasonSelectedListener = listener
    }

    /**
     * Get the current focused season index
     */
    val currentFocusedSeason: Int get() {
        return selectedPosition
    }
    
    /**
     * Request focus on a specific season
     */
    fun requestFocusOnSeason(position: Int) {
        Log.d(TAG, "requestFocusOnSeason: $position")
        setSelectedSeason(position)
        binding.rvSeasons.scrollToPosition(position)
        // The lookup is posted because the target holder may not be laid out until after the
        // scroll; if findViewByPosition still returns null, focus stays where it was.
        binding.rvSeasons.post {
            val layoutManager = binding.rvSeasons.layoutManager
            val targetView = layoutManager?.findViewByPosition(position)
            targetView?.requestFocus()
        }
    }
    
    /**
     * Override requestFocus to properly handle focus requests
     */
    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        // Delegate focus to the RecyclerView
        return binding.rvSeasons.requestFocus(direction, previouslyFocusedRect)
    }
    
    /**
     * Get the season adapter
     */
    val adapter: SeasonAdapter get() {
        return seasonAdapter
    }
    
    /**
     * Interface for season selection events
     */
    interface OnSeasonSelectedListener {
        fun onSeasonSelected(seasonIndex: Int)
    }
    
    /**
     * RecyclerView adapter for season selector items
     */
    inner class SeasonAdapter(context: Context) : 
        GenericEdgeDetectionAdapter<Int, SeasonAdapter.SeasonViewHolder>(
            context,
            mutableListOf()
        ) {
        
        private var seasons = 0
        private var selectedPos = 0
        private var onItemClickListener: ((Int) -> Unit)? = null
        
        /**
         * Item count comes from the seasons field, not from the list handed to the base class, so
         * the two must agree; notifyDataSetChanged then rebinds every button.
         */
        fun updateSeasons(count: Int, selectedPosition: Int) {
            seasons = count
            selectedPos = selectedPosition
            
            val items = Array(count) { it }.toMutableList()
            setItems(items)
            notifyDataSetChanged()
        }
        
        fun updateSelectedPosition(position: Int) {
            // Both the old and the new position are rebound, so the old button loses its selected
            // state and the new one gains it; when they are equal, the same item is rebound twice.
            val previousPosition = selectedPos
            selectedPos = position
            notifyItemChanged(previousPosition)
            notifyItemChanged(selectedPos)
        }
        
        fun setOnItemClickListener(listener: (Int) -> Unit) {
            onItemClickListener = listener
        }
        
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeasonViewHolder {
            val binding = ItemSelectorButtonBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return SeasonViewHolder(binding)
        }
        
        override fun onBindViewHolder(holder: SeasonViewHolder, position: Int) {
            // The base class's binding still runs first; the season label and selected state are
            // applied after it.
            super.onBindViewHolder(holder, position)
            holder.bind(position, position == selectedPos)
        }
        
        override fun getItemCount(): Int = seasons
        
        inner class SeasonViewHolder(private val binding: ItemSelectorButtonBinding) : 
            GenericEdgeDetectionAdapter.EdgeViewHolder<Int>(binding.root) {
            
            init {
                // Forward clicks to the adapter
                binding.root.setOnClickListener {
                    // adapterPosition can be -1 while the holder is leaving the list;
                    // setSelectedSeason drops it through its range check.
                    val position = adapterPosition
                    handleItemClick(position)
                }
            }
            
            fun bind(position: Int, isSelected: Boolean) {
                binding.root.isSelected = isSelected
                // Labels are one-based: position 0 shows "Season 1".
                binding.tvSeasonNumber.text = "Season ${position + 1}"
                
                // Set margins programmatically
                val layoutParams = binding.root.layoutParams as ViewGroup.MarginLayoutParams
                // Every button but the last gets a 16dp end margin; with three seasons, positions
                // 0 and 1 get 16dp and position 2 gets 0.
                layoutParams.marginEnd = if (position < itemCount - 1) {
                    16.dpToPx(binding.root.context)
                } else {
                    0
                }
                binding.root.layoutParams = layoutParams
            }
            
            override fun bind(item: Int?, position: Int) {
                // This method is required by GenericEdgeDetectionAdapter.EdgeViewHolder
                // but we can leave it empty since we handle binding in the overridden onBindViewHolder
            }
        }
        
        private fun handleItemClick(position: Int) {
            onItemClickListener?.invoke(position)
        }
    }
}

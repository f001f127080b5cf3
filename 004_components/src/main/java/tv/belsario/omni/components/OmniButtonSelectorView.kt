/*
 * Shows a horizontal RecyclerView of "Season N" buttons and tracks which one is selected. The
 * selected index is held twice: selectedPosition here and selectedPos in the inner adapter. Every
 * change made through the selectedSeason setter updates the adapter first and then notifies the
 * OnSeasonSelectedListener. Item clicks reach that setter through the click lambda registered in
 * setupRecyclerView. Call setSeasonCount before selecting, because seasonCount starts at 0 and the
 * setter rejects any index outside 0..<seasonCount.
 */
package tv.belsario.omni.components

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

class OmniButtonSelectorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface OnSeasonSelectedListener {
        fun onSeasonSelected(seasonIndex: Int)
    }

    /**
     * Inflated with this view as parent. It is first touched in setupRecyclerView during init.
     */
    private val binding: ViewButtonSelectorBinding by lazy {
        ViewButtonSelectorBinding.inflate(LayoutInflater.from(context), this)
    }

    private var seasonCount = 0
    private var selectedPosition = 0
    /**
     * This initializer runs before the init block below, so the adapter already exists when
     * setupRecyclerView attaches it.
     */
    private val seasonAdapter = SeasonAdapter(context)
    private var onSeasonSelectedListener: OnSeasonSelectedListener? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        binding.rvSeasons.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = seasonAdapter
            // With no item animator, the notifyItemChanged calls made on selection changes rebind
            // items without the default change animation.
            itemAnimator = null
            setHasFixedSize(true)
        }

        // Clicks go through the selectedSeason setter, so they get the same range and
        // same-position filtering and fire the listener.
        seasonAdapter.setOnItemClickListener { position ->
            selectedSeason = position
        }
    }

    fun getAdapter(): SeasonAdapter {
        return seasonAdapter
    }
    
    /**
     * The selection goes back to item 0, and the adapter is rebuilt with it.
     */
    fun setSeasonCount(count: Int) {
        seasonCount = count
        // Resetting to 0 here bypasses the setter, so no listener callback fires. For example, if
        // season 3 was selected, setSeasonCount(5) selects 0 silently.
        selectedPosition = 0
        seasonAdapter.updateSeasons(count, selectedPosition)
        seasonAdapter.updateSelectedPosition(0)
    }

    var selectedSeason: Int
        get() = selectedPosition
        set(position) {
            // With seasonCount 4, setting 4 or -1 is ignored. Setting the already selected index
            // is also ignored, so the listener only fires on a real change.
            if (position in 0..<seasonCount && position != selectedPosition) {
                selectedPosition = position
                seasonAdapter.updateSelectedPosition(selectedPosition)
                // The listener runs after the adapter has already been told about the new
                // selection.
                onSeasonSelectedListener?.onSeasonSelected(position)
            }
        }

    fun setOnSeasonSelectedListener(listener: OnSeasonSelectedListener) {
        onSeasonSelectedListener = listener
    }

    fun getCurrentFocusedSeason(): Int {
        // Returns the selected index. It does not check which view actually holds focus.
        return selectedPosition
    }
    
    fun requestFocusOnSeason(position: Int) {
        Log.d(TAG, "requestFocusOnSeason: $position")
        // If the position is out of range the selection stays unchanged, but the scroll and focus
        // request below still use the raw position.
        selectedSeason = position
        
        // Request focus on the appropriate button
        binding.rvSeasons.scrollToPosition(position)
        // The item view may not exist until the scroll has been laid out, so the lookup is posted.
        // If the view is still not found, nothing gets focus.
        binding.rvSeasons.post {
            binding.rvSeasons.layoutManager?.findViewByPosition(position)?.let { view ->
                view.requestFocus()
            }
        }
    }
    
    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        // Focus aimed at this view is handed to the list inside it.
        return binding.rvSeasons.requestFocus(direction, previouslyFocusedRect)
    }

    inner class SeasonAdapter(context: Context) : 
        GenericEdgeDetectionAdapter<Int, SeasonAdapter.SeasonViewHolder>(
            context, mutableListOf()
        ) {
        
        private var seasons = 0
        private var selectedPos = 0
        private var onItemClickListener: ((Int) -> Unit)? = null

        fun updateSeasons(count: Int, selectedPosition: Int) {
            seasons = count
            selectedPos = selectedPosition
            // For a count of 3, the items list becomes [0, 1, 2]. The item count itself comes from
            // seasons.
            items = Array(count) { it }.toMutableList()
            notifyDataSetChanged()
        }

        fun updateSelectedPosition(position: Int) {
            val previousSelected = selectedPos
            selectedPos = position
            // Only notify changes for the previous and new selected items
            notifyItemChanged(previousSelected)
            // If the previous and new positions are equal, the same item is notified twice.
            notifyItemChanged(selectedPos)
        }

        fun setOnItemClickListener(listener: (Int) -> Unit) {
            onItemClickListener = listener
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeasonViewHolder {
            val binding = ItemSelectorButtonBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return SeasonViewHolder(binding)
        }

        override fun onBindViewHolder(holder: SeasonViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)
            holder.bind(position, position == selectedPos)
        }

        override fun getItemCount(): Int = seasons

        private fun handleItemClick(position: Int) {
            onItemClickListener?.invoke(position)
        }

        inner class SeasonViewHolder(private val binding: ItemSelectorButtonBinding) :
            GenericEdgeDetectionAdapter.EdgeViewHolder<Int>(binding.root) {

            init {
                binding.root.setOnClickListener {
                    // adapterPosition can be -1 for a view being removed. The selectedSeason range
                    // check drops that value.
                    this@SeasonAdapter.handleItemClick(adapterPosition)
                }
            }

            fun bind(position: Int, isSelected: Boolean) {
                // The selected state lets the button's state-based styling mark the chosen season.
                binding.root.isSelected = isSelected
                binding.tvSeasonNumber.text = "Season ${position + 1}"

                // Apply dynamic margins to separate buttons
                val layoutParams = binding.root.layoutParams as ViewGroup.MarginLayoutParams
                // itemCount is the adapter's count. With 3 seasons, positions 0 and 1 get a 16dp
                // end margin and position 2 gets 0.
                layoutParams.marginEnd = if (position < itemCount - 1) {
                    16.dpToPx(binding.root.context)
                } else {
                    0
                }
                // Reassigning the params triggers a new layout pass so the changed margin is
                // applied.
                binding.root.layoutParams = layoutParams
            }

            /**
             * Left empty because rendering is done by bind(position, isSelected), which
             * onBindViewHolder calls.
             */
            override fun bind(item: Int?, position: Int) {}
        }
    }
    
    companion object {
        private const val TAG = "ButtonSelectorView"
    }
}

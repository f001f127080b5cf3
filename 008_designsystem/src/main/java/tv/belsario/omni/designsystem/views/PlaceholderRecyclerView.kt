/*
 * Draws a row, column or grid of placeholder tiles (gray boxes with an optional title bar under
 * each) as a RecyclerView. Sizes are read as pixels from XML attributes, falling back to dp
 * defaults converted at construction. They are pushed into the private adapter, which hands them
 * to each new view holder. The holder fixes the tile's and title's layout params once, in its init
 * block. Because of that, the public setters change the stored values and then re-set the adapter,
 * so every tile is built again with the new sizes.
 */
package tv.belsario.omni.designsystem.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import tv.belsario.omni.designsystem.R
import tv.belsario.omni.designsystem.databinding.PlaceHolderTileBinding

class PlaceholderRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Layout type for the placeholder items
     */
    enum class LayoutType {
        HORIZONTAL,
        VERTICAL,
        GRID
    }

    // Properties
    private var placeholderCount = 6
    /**
     * Truncated to whole pixels at the screen density: at density 1.5, 190 dp gives 285 px and 107
     * dp gives 160 px (160.5 cut down).
     */
    private var tileWidth  = dpToPx(190)
    private var tileHeight = dpToPx(107)
    private var tileSpacing = dpToPx(16)
    private var verticalSpacing = dpToPx(16)
    private var showTitle = false
    private var titleWidth = dpToPx(80)
    private var titleHeight = dpToPx(8)
    private var tileToTitleSpacing = dpToPx(6)
    private var layoutType = LayoutType.HORIZONTAL
    private var spanCount = 1 // For grid layouts

    private val placeholderAdapter = PlaceholderAdapter()

    /**
     * parseAttributes must run first, because setupRecyclerView reads layoutType and spanCount to
     * pick the layout manager; no later call changes that manager.
     */
    init {
        // Parse attributes
        parseAttributes(attrs)
        setupRecyclerView()
    }

    private fun parseAttributes(attrs: AttributeSet?) {
        attrs?.let {
            // With 0 for both default-style arguments, values come only from the XML attributes
            // and the theme, not from the defStyleAttr given to the constructor.
            context.theme.obtainStyledAttributes(it, R.styleable.PlaceholderRecyclerView, 0, 0).apply {
                try {
                    placeholderCount = getInt(R.styleable.PlaceholderRecyclerView_placeholderCount, placeholderCount)
                    tileWidth = getDimensionPixelSize(R.styleable.PlaceholderRecyclerView_tileWidth, tileWidth)
                    tileHeight = getDimensionPixelSize(R.styleable.PlaceholderRecyclerView_tileHeight, tileHeight)
                    tileSpacing = getDimensionPixelSize(R.styleable.PlaceholderRecyclerView_tileSpacing, tileSpacing)
                    verticalSpacing = getDimensionPixelSize(R.styleable.PlaceholderRecyclerView_verticalSpacing, verticalSpacing)
                    showTitle = getBoolean(R.styleable.PlaceholderRecyclerView_showTitle, false)
                    titleWidth = getDimensionPixelSize(R.styleable.PlaceholderRecyclerView_titleWidth, titleWidth)
                    titleHeight = getDimensionPixelSize(R.styleable.PlaceholderRecyclerView_titleHeight, titleHeight)
                    tileToTitleSpacing = getDimensionPixelSize(R.styleable.PlaceholderRecyclerView_tileToTitleSpacing, tileToTitleSpacing)

                    // The attribute value is used as an index into the enum's declared order: 0
                    // HORIZONTAL, 1 VERTICAL, 2 GRID.
                    val layoutTypeValue = getInt(R.styleable.PlaceholderRecyclerView_layoutType, 0) // Default to 0 (HORIZONTAL)
                    layoutType = LayoutType.values()[layoutTypeValue]

                    spanCount = getInt(R.styleable.PlaceholderRecyclerView_spanCount, spanCount)
                } finally {
                    // Runs in finally so the TypedArray is returned even if a read throws.
                    recycle()
                }
            }
        }
    }

    private fun setupRecyclerView() {
        layoutManager = when (layoutType) {
            LayoutType.HORIZONTAL -> {
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            }
            LayoutType.VERTICAL -> {
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            }
            LayoutType.GRID -> {
                GridLayoutManager(context, spanCount)
            }
        }

        adapter = placeholderAdapter

        // Overwrites the adapter's own hard-coded defaults with this view's pixel values before
        // any holder is created.
        placeholderAdapter.updateConfiguration(
            placeholderCount,
            tileWidth,
            tileHeight,
            tileSpacing,
            verticalSpacing,
            showTitle,
            titleWidth,
            titleHeight,
            tileToTitleSpacing,
            layoutType
        )

        // In grid mode the holders set no margins (see the holder's init), so spacing between
        // cells comes only from this decoration.
        if (layoutType == LayoutType.GRID) {
            addItemDecoration(
                PlaceHolderGrisSpacingItemDecoration(spanCount, tileSpacing, false)
            )
        }
        setHasFixedSize(true)
        // Without an animator, the full refresh from notifyDataSetChanged redraws the tiles
        // without change animations.
        itemAnimator = null
    }

    /**
     * Public API to set placeholder count
     */
    fun setPlaceholderCount(count: Int) {
        // Each setter stores its values and rebuilds the tiles through updateAdapter. Layout type,
        // span count and title spacing keep the values set at construction.
        placeholderCount = count
        updateAdapter()
    }

    /**
     * Public API to set tile dimensions
     */
    fun setTileDimensions(width:Int, height: Int) {
        tileWidth = width
        tileHeight = height
        updateAdapter()
    }

    /**
     * Public API to set spacing
     */
    fun setSpacing(horizontal: Int, vertical: Int) {
        tileSpacing = horizontal
        verticalSpacing = vertical
        updateAdapter()
    }

    /**
     * Public API to set whether to show title
     */
    fun setShowTitle(show: Boolean) {
        showTitle = show
        updateAdapter()
    }

    /**
     * Public API to set title dimensions
     */
    fun setTitleDimensions(width: Int, height: Int) {
        titleWidth = width
        titleHeight = height
        updateAdapter()
    }

    /**
     * Update adapter with new configuration
     */
    private fun updateAdapter() {
        placeholderAdapter.updateConfiguration(
            placeholderCount,
            tileWidth,
            tileHeight,
            tileSpacing,
            verticalSpacing,
            showTitle,
            titleWidth,
            titleHeight,
            tileToTitleSpacing,
            layoutType
        )
        // Setting the adapter again drops the holders built with the old values, shown and pooled,
        // so every tile is created anew with the new ones.
        adapter = placeholderAdapter
    }

    /**
     * Internal Adapter for placeholder items
     */
    private class PlaceholderAdapter : Adapter<PlaceholderViewHolder>() {

        /**
         * Raw pixel defaults, used only until setupRecyclerView calls updateConfiguration. A
         * titleWidth of -1 means the title takes the tile's width.
         */
        private var itemCount: Int = 6
        private var tileWidth: Int = 160
        private var tileHeight: Int = 90
        private var tileSpacing: Int = 14
        private var verticalSpacing: Int = 14
        private var showTitle: Boolean = false
        private var titleWidth: Int = -1
        private var titleHeight: Int = 8
        private var tileToTitleSpacing: Int = 6
        private var layoutType = LayoutType.HORIZONTAL

        fun updateConfiguration(
            count: Int,
            tileW: Int,
            tileH: Int,
            spacing: Int,
            vSpacing: Int,
            showTitleView: Boolean,
            titleW: Int,
            titleH: Int,
            titleSpacing: Int,
            layoutType: LayoutType
        ) {
            this.itemCount = count
            this.tileWidth = tileW
            this.tileHeight = tileH
            this.tileSpacing = spacing
            this.verticalSpacing = vSpacing
            this.showTitle = showTitleView
            this.titleWidth = titleW
            this.titleHeight = titleH
            this.tileToTitleSpacing = titleSpacing
            this.layoutType = layoutType
            // Rebinding alone changes nothing visible, since bind is empty and sizes are applied
            // only when a holder is created.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): PlaceholderViewHolder {
            // Not attached to the parent here; the RecyclerView adds the item view itself.
            val binding = PlaceHolderTileBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            // Each holder copies the configuration current at its creation; later
            // updateConfiguration calls do not reach holders that already exist.
            return PlaceholderViewHolder(
                binding,
                tileWidth,
                tileHeight,
                tileSpacing,
                verticalSpacing,
                showTitle,
                titleWidth,
                titleHeight,
                tileToTitleSpacing,
                layoutType
            )
        }

        /**
         * Every position looks the same, so there is no per-item data to bind.
         */
        override fun onBindViewHolder(holder: PlaceholderViewHolder, position: Int) {
            holder.bind()
        }

        override fun getItemCount(): Int = itemCount
    }

    /**
     * ViewHolder for placeholder items
     */
    private class PlaceholderViewHolder(
        private val binding: PlaceHolderTileBinding,
        private val tileWidth: Int,
        private val tileHeight: Int,
        private val tileSpacing: Int,
        private val verticalSpacing: Int,
        private val showTitle: Boolean,
        private val titleWidth: Int,
        private val titleHeight: Int,
        private val tileToTitleSpacing: Int,
        layoutType: LayoutType
    ) : ViewHolder(binding.root) {

        /**
         * In grid mode the item fills its span's column width; in linear modes it wraps, so its
         * width follows the tile width set below.
         */
        init {
            // Set the item width and margins
            binding.root.layoutParams = ViewGroup.MarginLayoutParams(
                if (layoutType == LayoutType.GRID) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // Both margins are set whatever the orientation, so a horizontal row also gets
                // verticalSpacing below each tile.
                if (layoutType != LayoutType.GRID) {
                    marginEnd = tileSpacing
                    bottomMargin = verticalSpacing
                }
            }

            // Set the placeholder tile dimensions
            binding.placeHolderTileView.layoutParams = binding.placeHolderTileView.layoutParams.apply {
                // In grid mode the tile keeps its XML width; the height is always tileHeight.
                if (layoutType != LayoutType.GRID) {
                    width = tileWidth
                }
                height = tileHeight
            }

            // Handle title visibility and dimensions
            if (showTitle) {
                binding.placeHolderTileTitleView.visibility = View.VISIBLE
                binding.placeHolderTileTitleView.layoutParams =
                    (binding.placeHolderTileTitleView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                        // For example, titleWidth -1 with tileWidth 285 gives a 285 px title. In
                        // grid mode this is the configured tileWidth, not the stretched cell
                        // width.
                        width = if (titleWidth == -1) tileWidth else titleWidth
                        height = titleHeight
                        topMargin = tileToTitleSpacing
                    }
            } else {
                // GONE rather than INVISIBLE, so the hidden title and its top margin take no
                // space.
                binding.placeHolderTileTitleView.visibility = View.GONE
            }
        }

        fun bind(){

        }
    }

    /**
     * Helper method to convert dp to pixels
     */
    private fun dpToPx(dp:Int ): Int {
        // Uses the density at the time of the call, so values converted here are not recomputed if
        // the density changes later.
        val density = context.resources.displayMetrics.density
        return (dp * density).toInt()
    }
}

/*
 * Shows a set number of empty placeholder tiles, optionally with a title bar, in a horizontal
 * list, vertical list or grid. Count, sizes and spacing come from XML attributes or the setters
 * and are kept in this view's fields. They are pushed together into the private adapter, which
 * copies them into every view holder it creates. Each holder sizes its inflated tile once, in its
 * constructor, so a change only shows on tiles created after the adapter is set again.
 */
package tv.belsario.omni.components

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

class OmniPlaceholderRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    // Configuration properties
    private var placeholderCount = 6
    /**
     * Defaults are converted with the display density when the view is built; e.g. at density 1.5,
     * 107 dp gives 160.5, truncated to 160 px.
     */
    private var tileWidth = dpToPx(190)
    private var tileHeight = dpToPx(107)
    private var tileSpacing = dpToPx(16)
    private var verticalSpacing = dpToPx(16)
    private var showTitle = false
    private var titleWidth = dpToPx(80)
    private var titleHeight = dpToPx(8)
    private var tileToTitleSpacing = dpToPx(6)
    /**
     * layoutType and spanCount have no setter, so the layout manager and grid decoration chosen in
     * setupRecyclerView stay fixed after construction.
     */
    private var layoutType = LayoutType.HORIZONTAL
    private var spanCount = 1

    enum class LayoutType {
        HORIZONTAL, VERTICAL, GRID
    }

    private val placeholderAdapter = PlaceholderAdapter()

    init {
        attrs?.let { parseAttributes(it) }
        setupRecyclerView()
    }

    private fun parseAttributes(attrs: AttributeSet) {
        val typedArray = context.theme.obtainStyledAttributes(
            attrs, R.styleable.PlaceholderRecyclerView, 0, 0
        )
        try {
            placeholderCount = typedArray.getInt(R.styleable.PlaceholderRecyclerView_placeholderCount, placeholderCount)
            tileWidth = typedArray.getDimensionPixelSize(R.styleable.PlaceholderRecyclerView_tileWidth, tileWidth)
            tileHeight = typedArray.getDimensionPixelSize(R.styleable.PlaceholderRecyclerView_tileHeight, tileHeight)
            tileSpacing = typedArray.getDimensionPixelSize(R.styleable.PlaceholderRecyclerView_tileSpacing, tileSpacing)
            verticalSpacing = typedArray.getDimensionPixelSize(R.styleable.PlaceholderRecyclerView_verticalSpacing, verticalSpacing)
            showTitle = typedArray.getBoolean(R.styleable.PlaceholderRecyclerView_showTitle, false)
            titleWidth = typedArray.getDimensionPixelSize(R.styleable.PlaceholderRecyclerView_titleWidth, titleWidth)
            titleHeight = typedArray.getDimensionPixelSize(R.styleable.PlaceholderRecyclerView_titleHeight, titleHeight)
            tileToTitleSpacing = typedArray.getDimensionPixelSize(R.styleable.PlaceholderRecyclerView_tileToTitleSpacing, tileToTitleSpacing)

            val layoutTypeValue = typedArray.getInt(R.styleable.PlaceholderRecyclerView_layoutType, 0)
            // The stored int indexes LayoutType by declaration order (0 horizontal, 1 vertical, 2
            // grid), so reordering the enum changes what existing layouts mean.
            layoutType = LayoutType.values()[layoutTypeValue]

            spanCount = typedArray.getInt(R.styleable.PlaceholderRecyclerView_spanCount, spanCount)
        } finally {
            typedArray.recycle()
        }
    }

    private fun setupRecyclerView() {
        layoutManager = when (layoutType) {
            LayoutType.HORIZONTAL -> LinearLayoutManager(context, HORIZONTAL, false)
            LayoutType.VERTICAL -> LinearLayoutManager(context, VERTICAL, false)
            LayoutType.GRID -> GridLayoutManager(context, spanCount)
        }

        // The adapter still holds its own start values here. The configuration call right after
        // replaces them before any layout pass creates holders.
        adapter = placeholderAdapter

        // Set initial configuration
        placeholderAdapter.updateConfiguration(
            placeholderCount, tileWidth, tileHeight, tileSpacing, verticalSpacing,
            showTitle, titleWidth, titleHeight, tileToTitleSpacing, layoutType
        )

        // Only grids get the decoration, which gets tileSpacing for the gaps. List layouts get
        // their gaps from the margins each holder sets on its root.
        if (layoutType == LayoutType.GRID) {
            addItemDecoration(OmniPlaceHolderGrisSpacingItemDecoration(spanCount, tileSpacing, false))
        }

        setHasFixedSize(true)
        // With no item animator, the notifyDataSetChanged from each configuration change swaps
        // tiles without animating.
        itemAnimator = null
    }

    // Public methods for dynamic configuration
    fun setPlaceholderCount(count: Int) {
        this.placeholderCount = count
        updateAdapter()
    }

    fun setTileDimensions(width: Int, height: Int) {
        this.tileWidth = width
        this.tileHeight = height
        updateAdapter()
    }

    fun setSpacing(horizontal: Int, vertical: Int) {
        this.tileSpacing = horizontal
        this.verticalSpacing = vertical
        updateAdapter()
    }

    fun setShowTitle(show: Boolean) {
        this.showTitle = show
        updateAdapter()
    }

    fun setTitleDimensions(width: Int, height: Int) {
        this.titleWidth = width
        this.titleHeight = height
        updateAdapter()
    }

    private fun updateAdapter() {
        placeholderAdapter.updateConfiguration(
            placeholderCount, tileWidth, tileHeight, tileSpacing, verticalSpacing,
            showTitle, titleWidth, titleHeight, tileToTitleSpacing, layoutType
        )
        // Setting the adapter again drops the holders built with the old values, shown and pooled,
        // so every tile is created anew with the new ones.
        adapter = placeholderAdapter
    }

    private fun dpToPx(dp: Int): Int {
        val density = context.resources.displayMetrics.density
        return (dp * density).toInt()
    }

    private class PlaceholderAdapter : RecyclerView.Adapter<PlaceholderViewHolder>() {
        /**
         * These start values differ from the outer view's. A titleWidth of -1 means the title
         * takes the tile's width.
         */
        private var itemCount = 6
        private var tileWidth = 160
        private var tileHeight = 90
        private var tileSpacing = 14
        private var verticalSpacing = 14
        private var showTitle = false
        private var titleWidth = -1
        private var titleHeight = 8
        private var tileToTitleSpacing = 6
        private var layoutType = OmniPlaceholderRecyclerView.LayoutType.HORIZONTAL

        fun updateConfiguration(
            count: Int, tileW: Int, tileH: Int, spacing: Int, vSpacing: Int,
            showTitleView: Boolean, titleW: Int, titleH: Int, titleSpacing: Int,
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
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = itemCount

        /**
         * The current configuration is copied into each new holder, and bind does nothing. A
         * recycled holder therefore keeps the sizes it was created with.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaceholderViewHolder {
            val binding = PlaceHolderTileBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return PlaceholderViewHolder(
                binding, tileWidth, tileHeight, tileSpacing, verticalSpacing,
                showTitle, titleWidth, titleHeight, tileToTitleSpacing, layoutType
            )
        }

        override fun onBindViewHolder(holder: PlaceholderViewHolder, position: Int) {
            holder.bind()
        }
    }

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
        layoutType: OmniPlaceholderRecyclerView.LayoutType
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            // Configure the root layout
            binding.root.layoutParams = ViewGroup.MarginLayoutParams(
                if (layoutType != OmniPlaceholderRecyclerView.LayoutType.GRID) ViewGroup.LayoutParams.WRAP_CONTENT
                else ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                if (layoutType != OmniPlaceholderRecyclerView.LayoutType.GRID) {
                    marginEnd = tileSpacing
                    bottomMargin = verticalSpacing
                }
            }

            // Configure the tile view
            binding.placeHolderTileView.apply {
                // In a grid the tile keeps the width from its inflated layout and only its height
                // is set. In lists both come from the configuration.
                layoutParams = layoutParams.apply {
                    if (layoutType != OmniPlaceholderRecyclerView.LayoutType.GRID) {
                        width = tileWidth
                    }
                    height = tileHeight
                }
            }

            // Configure the title view (visibility controlled by showTitle)
            if (showTitle) {
                binding.placeHolderTileTitleView.visibility = View.VISIBLE
                // The cast expects the title's params from the inflated layout to support margins.
                // Example: titleWidth -1 with tileWidth 380 gives a 380 px title, with
                // tileToTitleSpacing as its top margin.
                binding.placeHolderTileTitleView.layoutParams =
                    (binding.placeHolderTileTitleView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                        width = if (titleWidth == -1) tileWidth else titleWidth
                        height = titleHeight
                        topMargin = tileToTitleSpacing
                    }
            } else {
                // GONE rather than INVISIBLE, so the hidden title takes no space in the item.
                binding.placeHolderTileTitleView.visibility = View.GONE
            }
        }

        fun bind() {
            // Static placeholder - no data binding needed
        }
    }
}

package tv.belsario.omni.components

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import tv.belsario.omni.designsystem.R
import tv.belsario.omni.designsystem.utils.dpToPx

/**
 * A custom LinearLayout that displays a list of items separated by horizontal bullet points.
 * Specifically designed for item details info line.
 *
 * Features:
 * - Static HORIZONTAL LinearLayout (no RecyclerView overhead)
 * - Each item contained within an OmniBulletSeparatedTextView instance
 * - Automatic visibility management (GONE when empty)
 * - Simple margin-based item spacing
 *
 * The layout displays as: "Item1  •  Item2  •  Item3"
 *
 * Usage example:
 * ```
 * val bulletListView = OmniBulletSeparatedListView(context)
 * bulletListView.setItems(listOf("2023", "Action", "PG-13", "2h 28m"))
 *
 * // Alternative usage
 * bulletListView.addItem("4.1/5")
 * bulletListView.clear()
 * ```
 */
class OmniBulletSeparatedListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "BulletSeparatedListView"
    }

    // Item spacing configuration
    private var itemSpacing = 8.dpToPx(context)  // Default 8dp spacing

    init {
        orientation = HORIZONTAL  // Static horizontal layout (no RecyclerView)
        gravity = Gravity.CENTER_VERTICAL

        // Initialize attributes
        attrs?.let { initAttributes(it) }
    }

    private fun initAttributes(attrs: AttributeSet) {
        context.obtainStyledAttributes(attrs, R.styleable.BulletSeparatedListView).apply {
            try {
                // The 8dp default in pixels is the fallback when the attribute is absent.
                itemSpacing = getDimensionPixelSize(
                    R.styleable.BulletSeparatedListView_bslv_itemSpacing,
                    itemSpacing
                )

            } finally {
                recycle()
            }
        }
    }

    /**
     * Sets the list of items to be displayed in the bullet-separated format.
     * Creates child OmniBulletSeparatedTextView instances for each item.
     *
     * @param items List of strings to display as separate items
     */
    fun setItems(items: List<String>) {
        // Old children are removed first so repeated calls replace the items rather than append.
        removeAllViews()

        if (items.isEmpty()) {
            // Only an empty list hides the view; a list of only blank items leaves it visible with
            // no children.
            visibility = GONE
            return
        }

        visibility = VISIBLE

        // Create OmniBulletSeparatedTextView for each item
        items.forEachIndexed { index, item ->
            if (item.isBlank()) {
                Log.w(TAG, "Empty item found, skipping")
                // Blank items create no child, so the child count can be lower than the item
                // count.
                return@forEachIndexed  // Skip empty items
            }

            addBulletSeparatedTextView(item, index)
        }

        // Apply item spacing
        setItemSpacing(itemSpacing)

        // Request proper layout measurement after items are added
        post { requestLayout() }
    }

    /**
     * Adds a single item and creates a new child OmniBulletSeparatedTextView for it.
     *
     * @param item The string item to add
     */
    fun addItem(item: String) {
        val currentItemCount = childCount
        // The spacing is applied again, so the former last child gets its end margin; visibility
        // is not changed.
        addBulletSeparatedTextView(item, currentItemCount)
        setItemSpacing(itemSpacing)
    }

    /**
     * Clears all items from the bullet-separated list view.
     * Removes all child OmniBulletSeparatedTextView instances.
     */
    fun clear() {
        // Unlike setItems with an empty list, this leaves visibility unchanged.
        removeAllViews()
    }

    /**
     * Updates item spacing by modifying margins on child items.
     * Direct view manipulation - no RecyclerView complexity.
     *
     * @param spacing New spacing value in pixels
     */
    fun setItemSpacing(spacing: Int) {
        itemSpacing = spacing

        for (i in 0 until childCount) {
            getChildAt(i)?.let { view ->
                val layoutParams = view.layoutParams as? ViewGroup.MarginLayoutParams
                layoutParams?.let { params ->
                    // Add spacing to all items except the last one
                    params.marginEnd = if (i < childCount - 1) itemSpacing else 0
                }
            }
        }
        // Margins edited in place only take effect after a relayout, which is posted to run after
        // the current pass.
        post { requestLayout() }
    }

    /**
     * Helper method to add a single OmniBulletSeparatedTextView child to the layout.
     *
     * @param text The text content for the OmniBulletSeparatedTextView
     * @param index The position index (currently unused)
     */
    private fun addBulletSeparatedTextView(text: String, @Suppress("UNUSED_PARAMETER") index: Int) {
        // Each child gets the Label2 text style through a wrapped context, not this view's
        // attributes.
        val bulletTextView = OmniBulletSeparatedTextView(
            ContextThemeWrapper(context, R.style.Widget_Omni_TextView_Label2)
        ).apply {
            this.text = text

            // Set layout parameters for proper sizing and alignment
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
        }

        addView(bulletTextView)
    }
}

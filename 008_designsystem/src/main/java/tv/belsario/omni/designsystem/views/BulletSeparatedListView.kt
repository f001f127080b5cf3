package tv.belsario.omni.designsystem.views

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
 * A horizontal list view that displays items separated by bullet points.
 * 
 * This view creates a horizontal LinearLayout containing one [BulletSeparatedTextView]
 * child per item; each child draws its own bullet point before its text.
 * 
 */
class BulletSeparatedListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    
    companion object {
        private const val TAG = "BulletSeparatedListView"
    }
    
    /**
     * Defaults to 8dp in pixels. The bslv_itemSpacing XML attribute replaces it in initAttributes.
     */
    private var itemSpacing = 8.dpToPx(context)
    
    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Attributes are read only when the view is inflated with an AttributeSet; views created
        // in code keep the 8dp default.
        attrs?.let { initAttributes(attrs) }
    }
    
    private fun initAttributes(attrs: AttributeSet) {
        context.obtainStyledAttributes(attrs, R.styleable.BulletSeparatedListView).apply {
            try {
                itemSpacing = getDimensionPixelSize(
                    R.styleable.BulletSeparatedListView_bslv_itemSpacing,
                    itemSpacing
                )
            } finally {
                // In finally, so the TypedArray is released even if reading the dimension throws.
                recycle()
            }
        }
    }
    
    /**
     * Set the items to display in the list
     * @param items List of string items to display
     */
    fun setItems(items: List<String>) {
        // Old children go first, so repeated calls replace the list instead of appending to it.
        removeAllViews()
        
        // An empty list hides the view with GONE, so it takes no space. A list of only blank items
        // stays VISIBLE with no children.
        if (items.isEmpty()) {
            visibility = GONE
            return
        }
        
        visibility = VISIBLE
        items.forEachIndexed { index, item ->
            if (item.isBlank()) {
                Log.w(TAG, "Empty item found, skipping")
                return@forEachIndexed
            }
            addBulletSeparatedTextView(item, index)
        }
        
        // Runs after every child is added, so the real last child is known. With three children
        // and 8px, the first two get 8px marginEnd and the third 0.
        setItemSpacing(itemSpacing)
        post { requestLayout() }
    }
    
    /**
     * Add a single item to the end of the list
     * @param item String to add
     */
    fun addItem(item: String) {
        // The spacing is applied again, so the former last child gets its end margin. Visibility
        // stays as it was.
        val index = childCount
        addBulletSeparatedTextView(item, index)
        setItemSpacing(itemSpacing)
    }
    
    /**
     * Clear all items from the list
     */
    fun clear() {
        // Unlike setItems with an empty list, this leaves visibility unchanged.
        removeAllViews()
    }
    
    
    /**
     * Set spacing between items
     * @param spacing Spacing in pixels after every item except the last
     */
    fun setItemSpacing(spacing: Int) {
        itemSpacing = spacing
        val childCount = this.childCount
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Children whose params are not MarginLayoutParams are skipped. The
            // LinearLayout.LayoutParams set in addBulletSeparatedTextView always qualify.
            val params = child.layoutParams as? MarginLayoutParams
            params?.marginEnd = if (i < childCount - 1) itemSpacing else 0
        }
        post { requestLayout() }
    }
    
    private fun addBulletSeparatedTextView(text: String, index: Int) {
        // The ContextThemeWrapper applies the Label2 text style as the child's theme.
        val textView = BulletSeparatedTextView(
            ContextThemeWrapper(context, R.style.TextView_Omni_Label2),
        ).apply {
            this.text = text
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
        }
        
        addView(textView)
    }
}

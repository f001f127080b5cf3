package tv.belsario.omni.ui.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import tv.belsario.omni.ui.R
import tv.belsario.screen.ui.api.BelsarioContinuityButton

/**
 * Square, focusable wrapper around the Belsario continuity (cast) button.
 * Clicks on the wrapper are forwarded to the inner button.
 */
class OmniCastButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // Make this composite button focusable and clickable
        isFocusable = true
        isClickable = true

        // Get default nav item height from the style's minHeight
        val heightAttr = intArrayOf(android.R.attr.minHeight)
        // minHeight is resolved from XML attributes, then the theme's defStyleAttr, then
        // Widget_Omni_NavItem; the dimen is used only if none of them sets it.
        val typedArray = context.obtainStyledAttributes(attrs, heightAttr, defStyleAttr, R.style.Widget_Omni_NavItem)
        val defaultNavItemHeight = typedArray.getDimensionPixelSize(0, resources.getDimensionPixelSize(R.dimen.default_nav_item_height))
        typedArray.recycle()

        // Size this view as a square of the nav item height
        layoutParams = LayoutParams(defaultNavItemHeight, defaultNavItemHeight)
        val inflater = LayoutInflater.from(context)

        // Add the Belsario continuity button
        inflater.inflate(R.layout.layout_belsario_continuity_button, this, true)

        // Get references to child views
        val castButton = findViewById<BelsarioContinuityButton>(R.id.continuity_button)
        // Only the wrapper takes D-pad focus and clicks, so focus stops once on this view rather
        // than also on the inner button.
        castButton.isFocusable = false
        castButton.isClickable = false

        // Set up click listener to delegate to the composite button
        setOnClickListener {
            castButton.performClick()
        }
    }
}

package tv.belsario.omni.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import tv.belsario.screen.ui.api.BelsarioContinuityButton

/**
 * A wrapper view for the BelsarioContinuityButton that ensures consistent focus handling
 * and styling with other navigation elements in the OMNI player.
 */
class OmniCastButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        isFocusable = true
        isClickable = true
        
        // Apply styling from theme
        val styledAttrs = intArrayOf(
            android.R.attr.minHeight,
        )
        
        // minHeight from the attributes or the nav item style is used as both width and height,
        // falling back to default_nav_item_height.
        context.obtainStyledAttributes(
            attrs,
            styledAttrs,
            defStyleAttr,
            tv.belsario.omni.designsystem.R.style.Widget_Omni_Button_NavItem
        ).apply {
            val defaultNavItemHeight = getDimensionPixelSize(0, 
                context.resources.getDimensionPixelSize(tv.belsario.omni.designsystem.R.dimen.default_nav_item_height))
            recycle()
            
            // Set button dimensions for consistent sizing
            layoutParams = LayoutParams(defaultNavItemHeight, defaultNavItemHeight)
        }

        // Inflate the actual Belsario button
        LayoutInflater.from(context).inflate(
            R.layout.layout_belsario_continuity_button,
            this,
            true
        )
        
        // Get reference to the inflated button
        val belsarioButton = findViewById<BelsarioContinuityButton>(R.id.continuity_button)
        
        // Disable focus management in the inner button to prevent conflicts
        belsarioButton.isFocusable = false
        belsarioButton.isClickable = false
        
        // Set up click to trigger the inner button
        setOnClickListener {
            // performClick runs the inner button's click handling even though it is not clickable,
            // so only this wrapper takes focus and clicks.
            belsarioButton.performClick()
        }
    }
}

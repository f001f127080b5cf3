/*
 * Shows a navigation item as a styled button whose label is the item's displayName. Unless told
 * otherwise, it uses the omniNavItemStyle theme attribute as its default style.
 */
package tv.belsario.omni.ui.navbar.items

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet

import kotlin.jvm.JvmOverloads

import tv.belsario.omni.ui.R
import tv.belsario.omni.components.OmniButton
import tv.belsario.omni.ui.config.NavItem

/**
 * A navigation item view that displays text.
 */
@SuppressLint("ViewConstructor")
class TextNavItemView @JvmOverloads constructor(
    context: Context,
    private val navItem: NavItem,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.omniNavItemStyle
) : OmniButton(context, attrs, defStyleAttr) {

    init {
        // Focusability comes from the item's configuration, not from the button style.
        isFocusable = navItem.isFocusable
        setupView()
    }

    private fun setupView() {
        // Set text content
        text = navItem.displayName
    }
}

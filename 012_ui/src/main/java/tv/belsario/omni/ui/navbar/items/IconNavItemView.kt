/*
 * Builds a square, icon-only navigation item. The companion's create turns the item's iconSource
 * into a drawable named with an "ic_" prefix and returns null when no such drawable exists, so the
 * private constructor only runs with a real resource. During init, style attributes are read into
 * the colour, radius and size fields. Those fields must be set before the tint list and background
 * drawable are built from them.
 */
package tv.belsario.omni.ui.navbar.items

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

import tv.belsario.omni.designsystem.R
import tv.belsario.omni.ui.config.NavItem

/**
 * A navigation item view that displays an icon from drawable resources.
 */
@SuppressLint("ViewConstructor")
class IconNavItemView private constructor(
    context: Context,
    navItem: NavItem,
    iconResId: Int,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Fills this square container and centres the icon without upscaling it; its tint is set in
     * init and follows this container's focused and selected states.
     */
    private val imageView = ImageView(context).apply {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        scaleType = ImageView.ScaleType.CENTER_INSIDE
        isDuplicateParentStateEnabled = true
        setImageResource(iconResId)
    }

    /**
     * Side length in pixels, read from the style's minHeight and used for both width and height.
     */
    private var height: Int = 0
    private var cornerRadius: Float = 0f
    private var backgroundColorDefault: Int = 0
    private var backgroundColorFocused: Int = 0
    private var backgroundColorSelected: Int = 0
    private var textColorDefault: Int = 0
    private var textColorFocused: Int = 0
    private var textColorSelected: Int = 0

    init {
        // Apply style attributes
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.OmniButton,
            defStyleAttr,
            tv.belsario.omni.ui.R.style.Widget_Omni_NavItem
        )

        // Falls back to the design system's corner_radius_small when the style sets no radius.
        cornerRadius = typedArray.getDimension(
            R.styleable.OmniButton_omniButtonCornerRadius,
            resources.getDimension(R.dimen.corner_radius_small)
        )

        // Background colours default to transparent, so a state with no style colour shows no
        // fill.
        backgroundColorDefault = typedArray.getColor(
            R.styleable.OmniButton_omniButtonBackgroundColorDefault,
            Color.TRANSPARENT
        )

        backgroundColorFocused = typedArray.getColor(
            R.styleable.OmniButton_omniButtonBackgroundColorFocused,
            Color.TRANSPARENT
        )

        backgroundColorSelected = typedArray.getColor(
            R.styleable.OmniButton_omniButtonBackgroundColorSelected,
            Color.TRANSPARENT
        )

        // The text colours have no text to colour here; they become the icon tint and default to
        // white.
        textColorDefault = typedArray.getColor(
            R.styleable.OmniButton_omniButtonTextColorDefault,
            Color.WHITE
        )

        textColorFocused = typedArray.getColor(
            R.styleable.OmniButton_omniButtonTextColorFocused,
            Color.WHITE
        )

        textColorSelected = typedArray.getColor(
            R.styleable.OmniButton_omniButtonTextColorSelected,
            Color.WHITE
        )

        // Recycle only after every attribute has been read, because the TypedArray cannot be used
        // afterwards.
        typedArray.recycle()

        // Get height from the style's minHeight
        val heightAttr = intArrayOf(android.R.attr.minHeight)
        // A one-element attribute array, so minHeight is read at index 0 below.
        val heightArray = context.obtainStyledAttributes(attrs, heightAttr, defStyleAttr, tv.belsario.omni.ui.R.style.Widget_Omni_NavItem)
        // Falls back to default_nav_item_height when neither attrs nor the style give a minHeight.
        height = heightArray.getDimensionPixelSize(0, resources.getDimensionPixelSize(tv.belsario.omni.ui.R.dimen.default_nav_item_height))
        heightArray.recycle()

        // Configure view properties
        isFocusable = navItem.isFocusable

        // Setup image view tint
        imageView.imageTintList = createColorStateList()

        // Create and apply background state list
        background = createBackgroundStateList()

        // Set layout params with width = height for a perfect square
        layoutParams = LayoutParams(height, height)

        // Add image view to this container
        addView(imageView)
    }

    /**
     * ColorStateList uses the first entry whose states all match. Focused therefore wins over
     * selected, and the empty default entry must stay last because it matches every state.
     */
    private fun createColorStateList(): ColorStateList {
        val states = arrayOf(
            intArrayOf(android.R.attr.state_focused),
            intArrayOf(android.R.attr.state_selected),
            intArrayOf()  // Default state
        )

        val colors = intArrayOf(
            textColorFocused,
            textColorSelected,
            textColorDefault
        )

        return ColorStateList(states, colors)
    }

    /**
     * Uses the same first-match order as the tint, so a view that is both focused and selected
     * draws the focused background.
     */
    private fun createBackgroundStateList(): StateListDrawable {
        val stateList = StateListDrawable()

        // Focused state
        stateList.addState(
            intArrayOf(android.R.attr.state_focused),
            createShapeDrawable(backgroundColorFocused)
        )

        // Selected state
        stateList.addState(
            intArrayOf(android.R.attr.state_selected),
            createShapeDrawable(backgroundColorSelected)
        )

        // Default state
        stateList.addState(
            intArrayOf(),
            createShapeDrawable(backgroundColorDefault)
        )

        return stateList
    }

    /**
     * Each state gets its own drawable, sharing only the colour rules and the radius.
     */
    private fun createShapeDrawable(color: Int): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(color)
            // The qualifier is needed because inside apply a bare cornerRadius is the
            // GradientDrawable's own property.
            cornerRadius = this@IconNavItemView.cornerRadius
        }
    }

    companion object {
        /**
         * Create an IconNavItemView if the item has a valid icon resource.
         * Returns null if the icon resource cannot be found.
         */
        fun create(
            context: Context,
            navItem: NavItem,
            attrs: AttributeSet? = null,
            defStyleAttr: Int = 0
        ): IconNavItemView? {
            val iconResId = getIconResourceId(context, navItem.iconSource)
            // getIdentifier returns 0 when nothing matches, so a missing icon yields null instead
            // of an empty view.
            return if (iconResId != 0) {
                IconNavItemView(context, navItem, iconResId, attrs, defStyleAttr)
            } else {
                null
            }
        }

        /**
         * For example, iconSource "home" looks up the drawable "ic_home" in the app's own package.
         * A null or empty source returns 0 without any lookup.
         */
        private fun getIconResourceId(context: Context, iconSource: String?): Int {
            if (iconSource.isNullOrEmpty()) return 0

            return try {
                context.resources.getIdentifier(
                    "ic_$iconSource",
                    "drawable",
                    context.packageName
                )
            } catch (e: Exception) {
                // Any lookup failure is treated like a missing icon, so create returns null.
                0
            }
        }
    }
}

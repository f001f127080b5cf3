package tv.belsario.omni.components

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import tv.belsario.omni.designsystem.R

/**
 * A custom button component that automatically handles focus, selection, and default states with different styling,
 * using dynamically created drawables and color state lists.
 */
open class OmniButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.omniButtonStyle
) : AppCompatButton(context, attrs, defStyleAttr) {

    /**
     * These fields are read only once, in init, to build the background and text colours; changing
     * them afterwards does not restyle the button.
     */
    private var cornerRadius: Float = 0f
    private var backgroundColorDefault: Int = 0
    private var backgroundColorFocused: Int = 0
    private var backgroundColorSelected: Int = 0
    private var textColorDefault: Int = 0
    private var textColorFocused: Int = 0
    private var textColorSelected: Int = 0

    init {
        // Obtain custom attributes
        val defaultStyle = if (defStyleAttr == 0) 0 else R.style.Widget_Omni_Button
        val typedArray: TypedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.OmniButton,
            defStyleAttr,
            defaultStyle
        )

        // Retrieve attributes
        cornerRadius = typedArray.getDimension(
            R.styleable.OmniButton_omniButtonCornerRadius,
            resources.getDimension(R.dimen.corner_radius_small)
        )
        // Background colours that are not set default to transparent, and text colours that are
        // not set default to white.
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
        // Every attribute must be read before this call, because the array cannot be used after it
        // is recycled.
        typedArray.recycle()

        // Set the background StateListDrawable
        background = createBackgroundDrawable()

        // Set the text color StateList
        setTextColor(createTextColorStateList())
    }

    /**
     * Creates a StateListDrawable based on custom attributes for different button states.
     */
    private fun createBackgroundDrawable(): StateListDrawable {
        val stateListDrawable = StateListDrawable()

        // Create drawables for each state with corner radius
        val focusedDrawable = createShapeDrawable(backgroundColorFocused)
        // Each state gets its own drawable instance, and all of them share the same corner radius.
        val selectedDrawable = createShapeDrawable(backgroundColorSelected)
        val defaultDrawable = createShapeDrawable(backgroundColorDefault)

        // Define states
        stateListDrawable.addState(intArrayOf(android.R.attr.state_focused), focusedDrawable)
        // StateListDrawable uses the first state that matches, so a button that is both focused
        // and selected shows the focused colour. The empty state set matches everything, so it has
        // to be added last.
        stateListDrawable.addState(intArrayOf(android.R.attr.state_selected), selectedDrawable)

        // Default state (no state)
        stateListDrawable.addState(intArrayOf(), defaultDrawable)

        return stateListDrawable
    }

    /**
     * Creates a shape drawable (rounded rectangle) with the specified color.
     */
    private fun createShapeDrawable(color: Int): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(color)
            this.cornerRadius = this@OmniButton.cornerRadius
        }
    }

    /**
     * Creates a ColorStateList based on custom attributes for different text color states.
     */
    private fun createTextColorStateList(): ColorStateList {
        // The states and colors arrays pair up by index and must keep the same order. As with the
        // background, the first match wins, and the empty set is the catch-all at the end.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_focused),  // Focused
            intArrayOf(android.R.attr.state_selected), // Selected
            intArrayOf() // Default (no state)
        )

        val colors = intArrayOf(
            textColorFocused,  // Focused
            textColorSelected, // Selected
            textColorDefault   // Default
        )

        return ColorStateList(states, colors)
    }
}

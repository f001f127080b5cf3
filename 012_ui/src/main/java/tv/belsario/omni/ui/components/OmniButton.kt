/*
 * Button whose background shape and text color follow its focused and selected states. The colors
 * and corner radius are read once from styled attributes when the view is built. The init block
 * then builds a state-list background with a rounded rectangle for each state, and a matching
 * color list for the text. Both lists check focused before selected and fall back to the default
 * last, so a button that is both focused and selected looks focused.
 */
package tv.belsario.omni.ui.components

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import tv.belsario.omni.designsystem.R

/**
 * A customizable button view that extends AppCompatButton and provides default
 * styling for different states (normal, focused, selected).
 */
open class OmniButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.omniButtonStyle
) : AppCompatButton(context, attrs, defStyleAttr) {

    // Customizable styling properties
    private var cornerRadius: Float
    private var backgroundColorDefault: Int
    private var backgroundColorFocused: Int
    private var backgroundColorSelected: Int
    private var textColorDefault: Int
    private var textColorFocused: Int
    private var textColorSelected: Int

    /**
     * Values come from the XML attributes first, then from the style the theme gives for
     * defStyleAttr, or from Widget_Omni_Button when the theme gives none. Unset values fall back
     * to the small corner radius, a transparent background and white text.
     */
    init {
        // Apply style from XML attributes or style resources
        val typedArray = context.obtainStyledAttributes(attrs,
            R.styleable.OmniButton, defStyleAttr,
            R.style.Widget_Omni_Button
        )

        // Initialize properties
        cornerRadius = typedArray.getDimension(
            R.styleable.OmniButton_omniButtonCornerRadius,
            resources.getDimension(R.dimen.corner_radius_small)
        )
        backgroundColorDefault = typedArray.getColor(
            R.styleable.OmniButton_omniButtonBackgroundColorDefault, Color.TRANSPARENT)
        backgroundColorFocused = typedArray.getColor(
            R.styleable.OmniButton_omniButtonBackgroundColorFocused, Color.TRANSPARENT)
        backgroundColorSelected = typedArray.getColor(
            R.styleable.OmniButton_omniButtonBackgroundColorSelected, Color.TRANSPARENT)
        textColorDefault = typedArray.getColor(
            R.styleable.OmniButton_omniButtonTextColorDefault, Color.WHITE)
        textColorFocused = typedArray.getColor(
            R.styleable.OmniButton_omniButtonTextColorFocused, Color.WHITE)
        textColorSelected = typedArray.getColor(
            R.styleable.OmniButton_omniButtonTextColorSelected, Color.WHITE)

        // Recycled only after every value has been read, because a recycled TypedArray can no
        // longer be used.
        typedArray.recycle()

        // Apply styling
        background = createBackgroundDrawable()
        setTextColor(createTextColorStateList())
    }

    private fun createBackgroundDrawable(): StateListDrawable {
        return StateListDrawable().apply {
            // States are matched in the order they were added and the first match wins. The empty
            // set matches any state, so it has to stay last or it would hide the other two.
            addState(intArrayOf(android.R.attr.state_focused),
                createShapeDrawable(backgroundColorFocused))
            addState(intArrayOf(android.R.attr.state_selected),
                createShapeDrawable(backgroundColorSelected))
            addState(intArrayOf(), createShapeDrawable(backgroundColorDefault))
        }
    }

    /**
     * Each state gets its own drawable instance. Inside apply, an unqualified cornerRadius would
     * refer to the drawable's own property.
     */
    private fun createShapeDrawable(color: Int): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(color)
            cornerRadius = this@OmniButton.cornerRadius // Use the class's cornerRadius instance variable
        }
    }

    private fun createTextColorStateList(): ColorStateList {
        // Uses the same first-match order as the background, so the text and background colors
        // switch together for each state.
        return ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_focused),
                intArrayOf(android.R.attr.state_selected),
                intArrayOf()
            ),
            intArrayOf(
                textColorFocused,
                textColorSelected,
                textColorDefault
            )
        )
    }
}

/*
 * Draws an image view that acts as a focusable, clickable button whose image tint and background
 * follow its selected and focused states. Styled attributes are read once into six per-state
 * fields. Every later change of image, focus or selection, and every setStateTint call, runs
 * updateState. updateState picks the value for the current state: selected first, then focused,
 * then normal.
 */
package tv.belsario.omni.components

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import tv.belsario.omni.designsystem.R

/**
 * Custom image button that supports focused and selected states with automatic tinting.
 * Selected state takes precedence over focused state.
 */
class OmniImageButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.omniImageButtonStyle
) : AppCompatImageView(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "OmniImageButton"
    }

    /**
     * A null field means that state has no value of its own, so updateState falls through to the
     * next lower state.
     */
    private var normalTint: ColorStateList? = null
    private var focusedTint: ColorStateList? = null
    private var selectedTint: ColorStateList? = null
    private var normalBackground: Drawable? = null
    private var focusedBackground: Drawable? = null
    private var selectedBackground: Drawable? = null

    init {
        // Being focusable is what lets onFocusChanged fire, so the focused values can apply at
        // all.
        isFocusable = true
        isClickable = true
        applyAttributes(context, attrs, defStyleAttr)
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val a = context.obtainStyledAttributes(
            attrs,
            R.styleable.OmniImageButton,
            defStyleAttr,
            0
        )

        // Extract tint colors
        normalTint = a.getColorStateList(R.styleable.OmniImageButton_omniButtonTint)
        focusedTint = a.getColorStateList(R.styleable.OmniImageButton_omniButtonFocusedTint)
        selectedTint = a.getColorStateList(R.styleable.OmniImageButton_omniButtonSelectedTint)

        // Extract background drawables
        normalBackground = a.getDrawable(R.styleable.OmniImageButton_omniButtonBackground)
        focusedBackground = a.getDrawable(R.styleable.OmniImageButton_omniButtonFocusedBackground)
        selectedBackground = a.getDrawable(R.styleable.OmniImageButton_omniButtonSelectedBackground)

        // Extract scale type
        val scaleTypeValue = a.getInt(R.styleable.OmniImageButton_omniButtonScaleType, 1) // Default: FIT_CENTER
        // 0 to 3 map as listed, and any other number, e.g. 7, falls back to FIT_CENTER, the same
        // as the missing-attribute default of 1.
        scaleType = when (scaleTypeValue) {
            0 -> ScaleType.FIT_XY
            1 -> ScaleType.FIT_CENTER
            2 -> ScaleType.CENTER_INSIDE
            3 -> ScaleType.CENTER_CROP
            else -> ScaleType.FIT_CENTER
        }

        // An image set from the layout by the superclass constructor reached updateState while
        // these fields were still unset. The updateState call below is what first applies the
        // styled tint and background.
        a.recycle()

        // Apply initial state
        updateState()
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        updateState()
    }

    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
        updateState()
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        updateState()
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        updateState()
    }

    private fun updateState() {
        // With no image nothing changes, so the earlier background stays until an image is set.
        if (drawable == null) return

        // Determine which tint to apply (selected > focused > normal)
        val tintToApply = when {
            // Example: a selected and focused button with no selectedTint but a focusedTint uses
            // focusedTint.
            isSelected && selectedTint != null -> selectedTint
            isFocused && focusedTint != null -> focusedTint
            else -> normalTint
        }

        // A null result keeps whatever tint is already applied, including one from setTint.
        tintToApply?.let {
            setImageTintList(it)
        }

        // Determine which background to apply (selected > focused > normal)
        val backgroundToApply = when {
            isSelected && selectedBackground != null -> selectedBackground
            isFocused && focusedBackground != null -> focusedBackground
            else -> normalBackground
        }

        backgroundToApply?.let {
            // Each time, a fresh mutated copy from the constant state is set, so state changes on
            // the view's background do not reach the stored drawable. A drawable without constant
            // state clears the background.
            background = it.constantState?.newDrawable()?.mutate()
        }
    }

    /**
     * Apply the tint color directly to the image
     */
    fun setTint(color: Int) {
        // This bypasses the per-state fields, so the next updateState replaces it whenever it
        // finds a non-null tint for the current state.
        setImageTintList(ColorStateList.valueOf(color))
    }

    /**
     * Set the tint color for a specific state
     */
    fun setStateTint(color: Int, focused: Boolean = false, selected: Boolean = false) {
        val colorList = ColorStateList.valueOf(color)
        // If both flags are true, only the selected tint is changed.
        when {
            selected -> {
                selectedTint = colorList
                updateState()
            }
            focused -> {
                focusedTint = colorList
                updateState()
            }
            else -> {
                normalTint = colorList
                updateState()
            }
        }
    }
}

package tv.belsario.omni.components

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.core.content.res.use
import tv.belsario.omni.designsystem.R

/**
 * A styled badge that extends OmniButton but is inherently non-interactive.
 * All interactive behavior is disabled for badges.
 */
open class OmniBadge @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.omniBadgeStyle
) : OmniButton(context, attrs, defStyleAttr) {

    init {
        // Disable all interactive behavior
        isClickable = false
        // Badges are skipped by focus navigation.
        isFocusable = false

        // Apply badge-specific attributes
        applyBadgeAttributes(context, attrs, defStyleAttr)
    }

    private fun applyBadgeAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // Widget_Omni_Badge supplies values when neither attrs nor the theme attribute do; use
        // recycles the array.
        context.obtainStyledAttributes(
            attrs,
            R.styleable.OmniBadge,
            defStyleAttr,
            R.style.Widget_Omni_Badge
        ).use { a ->
            // Apply icon configuration
            val iconDrawable = a.getDrawable(R.styleable.OmniBadge_omniBadgeIcon)
            // 0 places the icon at the start and 1 at the end; any other value sets no icon here.
            val iconPosition = a.getInt(R.styleable.OmniBadge_omniBadgeIconPosition, 0)

            if (iconDrawable != null) {
                val iconSize = a.getDimensionPixelSize(
                    R.styleable.OmniBadge_omniBadgeIconSize,
                    resources.getDimensionPixelSize(R.dimen.badge_icon_size)
                )
                // setCompoundDrawables draws the drawable at its bounds as given, so a square of
                // the styled size is set first.
                iconDrawable.setBounds(0, 0, iconSize, iconSize)

                when (iconPosition) {
                    0 -> setCompoundDrawables(iconDrawable, null, null, null)
                    1 -> setCompoundDrawables(null, null, iconDrawable, null)
                }
            }

            // Apply icon padding
            val iconPadding = a.getDimensionPixelSize(
                R.styleable.OmniBadge_omniBadgeIconPadding,
                resources.getDimensionPixelSize(R.dimen.badge_icon_padding)
            )
            compoundDrawablePadding = iconPadding
        }
    }

    /**
     * Sets an icon for the badge at the specified position.
     *
     * @param drawable The icon drawable to display
     * @param position The position relative to the text (START or END)
     */
    fun setIcon(drawable: Drawable?, position: IconPosition = IconPosition.START) {
        // Unlike styled icons, this uses the drawable's intrinsic size. Each call replaces all
        // four compound drawables, so only one icon shows; null removes it.
        drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)

        when (position) {
            IconPosition.START -> setCompoundDrawables(drawable, null, null, null)
            IconPosition.END -> setCompoundDrawables(null, null, drawable, null)
        }
    }

    enum class IconPosition {
        START, END
    }
}

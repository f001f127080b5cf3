package tv.belsario.omni.epg

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * The guide's grid: one row a channel, stacked. The D-pad moves through it by time (the fragment
 * chooses the next cell); it scrolls so the focused row is in view.
 */
class ProgramGuideGrid @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /** The cell the D-pad goes to from a focused cell, or null to leave the grid. */
    internal var focusMover: ((focused: View, direction: Int) -> View?)? = null

    init {
        orientation = VERTICAL
    }

    override fun focusSearch(focused: View?, direction: Int): View? {
        if (focused != null && focused.parent?.parent?.parent === this) {
            focusMover?.invoke(focused, direction)?.let { return it }
        }
        return super.focusSearch(focused, direction)
    }

    override fun requestChildFocus(child: View, focused: View?) {
        super.requestChildFocus(child, focused)
        when {
            child.top < scrollY -> scrollTo(0, child.top)
            child.bottom > scrollY + height -> scrollTo(0, child.bottom - height)
        }
    }
}

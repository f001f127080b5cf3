package tv.belsario.omni.ui.pages.search.results

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Search Results RecyclerView
 *
 * A `RecyclerView` subclass that:
 * - Reports the adapter position of the currently focused child.
 * - Holds a pending focus position and restores focus when that position is reattached.
 */
class SearchResultsRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {
    /**
     * NO_POSITION means no focus restore is pending.
     */
    private var pendingFocusPosition: Int = RecyclerView.NO_POSITION

    override fun onChildAttachedToWindow(view: View) {
        super.onChildAttachedToWindow(view)
        val pos = layoutManager?.getPosition(view)
        // The pending position is cleared after one use, so a later reattach of the same item does
        // not take focus again. A position that never attaches stays pending.
        if (pos != null && pos == pendingFocusPosition && pendingFocusPosition != NO_POSITION) {
            view.requestFocus()
            pendingFocusPosition = NO_POSITION
        }
    }

    val focusedPosition: Int
        get() {
            val focused = focusedChild ?: return NO_POSITION
            return layoutManager?.getPosition(focused) ?: NO_POSITION
        }

    fun restoreFocusedPosition(position: Int) {
        // A negative value leaves any earlier pending position in place.
        if (position >= 0) pendingFocusPosition = position
    }
}

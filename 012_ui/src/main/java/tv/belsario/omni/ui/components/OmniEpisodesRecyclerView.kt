/*
 * Returns focus to an episode's thumbnail once the item at a requested adapter position is
 * attached. restoreFocusedPosition stores the target position. onChildAttachedToWindow then
 * requests focus on that child's ivEpisodeThumbnail and clears the target, so the restore fires
 * only once. focusedPosition reports the adapter position of the focused child, or NO_POSITION.
 */
package tv.belsario.omni.ui.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import tv.belsario.omni.ui.R

class OmniEpisodesRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * A value of -1 means no restore is pending.
     */
    private var verticalScrollPosition: Int = -1

    override fun onChildAttachedToWindow(view: View) {
        super.onChildAttachedToWindow(view)
        // Check if the child is the one at the verticalScrollPosition
        if (layoutManager?.getPosition(view) == verticalScrollPosition && verticalScrollPosition != -1) {
            // Apply the restore focus logic here
            view.findViewById<View>(R.id.ivEpisodeThumbnail)?.requestFocus()
            // Reset the vertical scroll position to -1
            verticalScrollPosition = -1
        }
    }

    val focusedPosition: Int
        get() {
        val focusedChild = focusedChild ?: return NO_POSITION
        return layoutManager?.getPosition(focusedChild) ?: NO_POSITION
    }

    fun restoreFocusedPosition(position: Int) {
        // Negative positions are ignored and leave any pending target in place.
        if (position >= 0) {
            verticalScrollPosition = position
        }
    }
}

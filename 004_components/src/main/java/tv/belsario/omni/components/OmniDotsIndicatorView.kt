/*
 * Renders a horizontal row of dot views as a position indicator, with one dot per item and only
 * the selected dot drawn with the active drawable. setupDots rebuilds the children and selects the
 * first dot. updateSelectedPosition then repaints every dot from the stored index. The size and
 * margin setters only change dots that already exist, so a later setupDots call with a new count
 * recreates dots at the 8dp default size and 4dp margins.
 */
package tv.belsario.omni.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.children
import tv.belsario.omni.designsystem.utils.dpToPx
import tv.belsario.omni.ui.R

class OmniDotsIndicatorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val DOT_SIZE_DP = 8
        private const val DOT_MARGIN_DP = 4
    }

    private var dotCount = 0
    private var selectedPosition: Int = 0

    init {
        orientation = HORIZONTAL
        isFocusable = false
    }

    fun setupDots(count: Int) {
        // An unchanged count returns early, so the existing dots, the current selection and any
        // custom size or margin are kept.
        if (count == dotCount) return
        dotCount = count

        removeAllViews()
        repeat(count) { addView(createDot()) }

        // With a count of 0, the range check rejects position 0, and selectedPosition keeps its
        // previous value.
        updateSelectedPosition(0)
    }

    fun updateSelectedPosition(position: Int) {
        // Out-of-range positions are ignored. For example, with 3 dots, position 3 or -1 leaves
        // both the selection and the drawables unchanged.
        if (position < 0 || position >= dotCount) return
        selectedPosition = position
        updateDotsAppearance()
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    fun setIndicatorVisible(visible: Boolean) {
        this.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setDotSize(sizeInDp: Int) {
        val sizeInPx = sizeInDp.dpToPx(context)

        children.forEach { dot ->
            val params = dot.layoutParams as LayoutParams
            // The pixel size comes from dpToPx, so the same dp value yields different pixel sizes
            // on different screen densities.
            params.width = sizeInPx
            params.height = sizeInPx
            dot.layoutParams = params
        }
    }

    fun setDotMargin(marginInDp: Int) {
        val marginInPx = marginInDp.dpToPx(context)

        children.forEach { dot ->
            val params = dot.layoutParams as LayoutParams
            params.setMargins(marginInPx, 0, marginInPx, 0)
            dot.layoutParams = params
        }
    }

    private fun createDot(): View {
        return View(context).apply {
            layoutParams = LayoutParams(DOT_SIZE_DP.dpToPx(context), DOT_SIZE_DP.dpToPx(context)).apply {
                setMargins(DOT_MARGIN_DP.dpToPx(context), 0, DOT_MARGIN_DP.dpToPx(context), 0)
            }
            background = ContextCompat.getDrawable(context, R.drawable.dot_inactive)
        }
    }

    private fun updateDotsAppearance() {
        children.forEachIndexed { index, dot ->
            val drawable = if (index == selectedPosition) R.drawable.dot_active else R.drawable.dot_inactive
            dot.background = ContextCompat.getDrawable(context, drawable)
        }
    }
}

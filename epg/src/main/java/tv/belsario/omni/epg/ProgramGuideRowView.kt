/*
 * Places each child across the width inside the padding by the time range in its LayoutParams,
 * mapping the span linearly onto that width. onMeasure gives each child the width between its two
 * mapped ends, and onLayout places it with xOf, so both passes must round the same way. setSpan
 * and setTimes request a new layout.
 */
package tv.belsario.omni.epg

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * Lays its children out along a span of time: each child from its start to its end time, across the
 * width inside the padding. Times outside the span are cut to it.
 */
open class ProgramGuideRowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewGroup(context, attrs) {

    /**
     * The width here is only a placeholder: the real width is worked out from fromMillis and
     * toMillis in onMeasure.
     */
    class LayoutParams(var fromMillis: Long, var toMillis: Long) : ViewGroup.LayoutParams(0, MATCH_PARENT)

    var spanFromMillis = 0L
        private set
    /**
     * Starts one above spanFromMillis so the span is never zero before setSpan, since xOf and
     * onMeasure divide by it.
     */
    var spanToMillis = 1L
        private set

    open fun setSpan(fromMillis: Long, toMillis: Long) {
        spanFromMillis = fromMillis
        spanToMillis = toMillis
        requestLayout()
    }

    fun setTimes(child: View, fromMillis: Long, toMillis: Long) {
        val params = child.layoutParams as? LayoutParams
        if (params == null) {
            child.layoutParams = LayoutParams(fromMillis, toMillis)
        } else {
            params.fromMillis = fromMillis
            params.toMillis = toMillis
            child.requestLayout()
        }
    }

    /** The x of a time, from the left of this view. */
    fun xOf(millis: Long): Int {
        val inner = width - paddingLeft - paddingRight
        val offset = millis.coerceIn(spanFromMillis, spanToMillis) - spanFromMillis
        // E.g. width 1000, padding 20 a side and a 2 h span: 30 minutes in gives 20 + 1,800,000 ×
        // 960 / 7,200,000 = 260.
        return paddingLeft + (offset * inner / (spanToMillis - spanFromMillis)).toInt()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(width, height)
        val inner = (width - paddingLeft - paddingRight).toLong()
        val span = spanToMillis - spanFromMillis
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val params = child.layoutParams as LayoutParams
            val from = params.fromMillis.coerceIn(spanFromMillis, spanToMillis) - spanFromMillis
            val to = params.toMillis.coerceIn(spanFromMillis, spanToMillis) - spanFromMillis
            // Each end is floored on its own, so the width equals the distance xOf gives and
            // neighbours meet without a gap. With inner 1000, span 3, from 1 and to 3, this gives
            // 1000 − 333 = 667, where (to − from) × inner / span would give 666.
            val childWidth = (to * inner / span - from * inner / span).toInt()
            child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(maxOf(0, height - paddingTop - paddingBottom), MeasureSpec.EXACTLY))
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val params = child.layoutParams as LayoutParams
            child.layout(xOf(params.fromMillis), paddingTop, xOf(params.toMillis), b - t - paddingBottom)
        }
    }

    override fun checkLayoutParams(p: ViewGroup.LayoutParams?) = p is LayoutParams

    /**
     * A child added without these params gets an empty range at the span start, so it measures to
     * zero width.
     */
    override fun generateLayoutParams(p: ViewGroup.LayoutParams?): ViewGroup.LayoutParams =
        LayoutParams(spanFromMillis, spanFromMillis)
}

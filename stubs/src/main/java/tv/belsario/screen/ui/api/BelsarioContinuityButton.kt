// Stand-in for the continuity SDK's button (tv.belsario.screen, the maker's own SDK, not served):
// a plain clickable button with a word on it, grey, blue while the view that holds it is focused; a
// click is logged (the real one opens the phone-pairing screen, the stand-in opens nothing).
package tv.belsario.screen.ui.api

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.Log
import androidx.appcompat.widget.AppCompatButton

class BelsarioContinuityButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.buttonStyle
) : AppCompatButton(context, attrs, defStyleAttr) {

    init {
        text = "Phone"
        isFocusable = true
        isClickable = true
        isDuplicateParentStateEnabled = true
        background = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_focused), ColorDrawable(0xFF1E88E5.toInt()))
            addState(intArrayOf(), ColorDrawable(0xFF555555.toInt()))
        }
        setOnClickListener { Log.d("ContinuityButton", "clicked: the phone-pairing screen would open") }
    }
}

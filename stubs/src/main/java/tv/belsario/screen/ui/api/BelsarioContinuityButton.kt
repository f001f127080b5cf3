// Stand-in for the continuity SDK's button (tv.belsario.screen, the maker's own SDK, not served):
// a plain clickable button with a word on it.
package tv.belsario.screen.ui.api

import android.content.Context
import android.util.AttributeSet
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
    }
}

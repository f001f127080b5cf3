/*
 * Lays out a small dot image followed by a text view in a horizontal, vertically centred row, and
 * the text property reads and writes that inner text view directly.
 */
package tv.belsario.omni.components

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import tv.belsario.omni.designsystem.R
import tv.belsario.omni.designsystem.utils.dpToPx

class OmniBulletSeparatedTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var text: CharSequence?
        get() = textView.text
        set(value) {
            textView.text = value
        }

    /**
     * Built with the same defStyleAttr passed to this layout, so a style attribute given to the
     * constructor also styles the inner text.
     */
    private val textView by lazy {
        AppCompatTextView(context, null, defStyleAttr).apply {
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
            ).apply { gravity = Gravity.CENTER_VERTICAL }
        }
    }

    private val bulletImageView: ImageView by lazy {
        ImageView(context).apply {
            setImageDrawable(ContextCompat.getDrawable(context, R.drawable.dot_ellipse))
            // The dot is a fixed 3dp square. The 1dp top margin nudges it down from centre, and
            // the end margin from R.dimen.bullet_padding sets the gap before the text.
            layoutParams = LayoutParams(3.dpToPx(context), 3.dpToPx(context)).apply {
                gravity = Gravity.CENTER_VERTICAL
                topMargin = 1.dpToPx(context)
                marginEnd = resources.getDimensionPixelSize(R.dimen.bullet_padding)
            }
        }
    }

    init {
        with(this) {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }

        // Both lazy views are first created here. The bullet is added first so that it sits at the
        // start of the row.
        addView(bulletImageView)
        addView(textView)
    }
}

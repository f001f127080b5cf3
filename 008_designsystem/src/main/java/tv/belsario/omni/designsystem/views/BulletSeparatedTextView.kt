package tv.belsario.omni.designsystem.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import tv.belsario.omni.designsystem.R
import tv.belsario.omni.designsystem.utils.dpToPx

/**
 * A horizontal LinearLayout that contains a bullet point ImageView and a text TextView.
 * 
 * This view displays a bullet point icon (drawable/dot_ellipse) followed by text,
 * automatically configured with proper spacing and styling.
 * 
 */
class BulletSeparatedTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    
    /**
     * Get or set the text displayed in the TextView
     */
    var text: CharSequence?
        get() = textView.text
        set(value) {
            // Forwards straight to the inner TextView, which holds the only copy of the text.
            textView.text = value
        }
    
    /**
     * Bullet point ImageView - created once and persists
     */
    private val bulletImageView: ImageView by lazy {
        // The bullet is a fixed 3dp by 3dp square, whatever the text size.
        ImageView(context).apply {
            setImageDrawable(ContextCompat.getDrawable(context, R.drawable.dot_ellipse))
            layoutParams = LayoutParams(
                3.dpToPx(context),
                3.dpToPx(context)
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
                // Moves the bullet down 1dp from centre.
                topMargin = 1.dpToPx(context)
                // The bullet-to-text gap comes from a dimen resource, separate from the list's
                // item spacing.
                marginEnd = resources.getDimensionPixelSize(R.dimen.bullet_padding)
            }
        }
    }
    
    /**
     * Text TextView - created once and persists
     */
    private val textView: AppCompatTextView by lazy {
        // Passes defStyleAttr but null attrs, so XML attributes set on this outer view never reach
        // the inner text view.
        AppCompatTextView(context, null, defStyleAttr).apply {
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
        }
    }
    
    /**
     * Adding order fixes the bullet before the text. The first access here creates each lazy
     * child.
     */
    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        
        // Add the persistent views
        addView(bulletImageView)
        addView(textView)
    }
}

/*
 * Shows one on-screen keyboard key, either as a text label or as an icon, inside an inflated
 * layout. Setting keyValue refreshes the display. Setting keyType first sets the label's text size
 * and then refreshes the display. Both paths end in updateKeyDisplay, which picks label or icon
 * from the current type.
 */
package tv.belsario.omni.ui.pages.search.keyboard

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.RequiresApi

import tv.belsario.omni.ui.R

/**
 * The two-argument getColorStateList used in init needs API 23, which is why the class carries
 * this annotation.
 */
@RequiresApi(Build.VERSION_CODES.M)
class KeyboardKeyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {


    enum class KeyType {
        LETTER,
        BACKSPACE,
        SPACE
    }

    private val keyText: TextView
    private val keyIcon: ImageView

    /**
     * Initial field values do not run the setters, so the inflated layout's defaults stay visible
     * until keyValue or keyType is assigned.
     */
    var keyValue: String = ""
        set(value) {
            field = value
            updateKeyDisplay()
        }

    var keyType: KeyType = KeyType.LETTER
        set(value) {
            field = value
            updateKeyAppearance()
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_keyboard_key, this, true)

        keyText = findViewById(R.id.keyText)
        keyIcon = findViewById(R.id.keyIcon)

        keyText.setTextColor(resources.getColorStateList(R.color.keyboard_key_text_color, null))
    }

    private fun updateKeyAppearance() {
        when (keyType) {
            KeyType.LETTER -> {
                keyText.textSize = 18f
            }
            KeyType.BACKSPACE -> {
                keyText.textSize = 14f
            }

            KeyType.SPACE -> {
                keyText.textSize = 20f
            }

        }

        updateKeyDisplay()
    }

    /**
     * BACKSPACE and SPACE hide the label and ignore keyValue. Only LETTER shows keyValue as text.
     */
    private fun updateKeyDisplay() {
        when (keyType) {
            KeyType.BACKSPACE -> {
                keyText.visibility = View.GONE
                keyIcon.visibility = View.VISIBLE
                keyIcon.setImageResource(R.drawable.ic_backspace_key)
            }
            KeyType.SPACE -> {
                keyText.visibility = View.GONE
                keyIcon.visibility = View.VISIBLE
                keyIcon.setImageResource(R.drawable.ic_space_key)
            }
            else -> {
                keyText.visibility = View.VISIBLE
                keyIcon.visibility = View.GONE
                keyText.text = keyValue
            }
        }
    }
}

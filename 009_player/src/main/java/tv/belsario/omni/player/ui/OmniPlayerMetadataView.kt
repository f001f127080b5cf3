package tv.belsario.omni.player.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import tv.belsario.omni.designsystem.R

/**
 * OmniPlayerMetadataView
 * 
 * A specialized view for displaying player metadata (title and description).
 * This view is designed to be flexible in its styling while maintaining a consistent layout.
 * 
 * Features:
 * - Title display with dynamic visibility
 * - Description display with dynamic visibility
 * - Configurable spacing between title and description
 * - Vertical layout with text alignment
 * - Dynamic visibility management based on content availability
 * - Style inheritance from parent controller view
 *
 * Design decisions:
 * - Uses LinearLayout for flexible vertical arrangement
 * - Separate styling for title and description through XML attributes
 * - Configurable spacing through omniPlayerMetadataSpacing
 * - Proper text alignment with gravity
 * - Dynamic visibility for empty/null content
 * - Style resources for easy customization and consistency
 * - Style hierarchy: Theme -> Controller Style -> Individual View Style
 * 
 */
class OmniPlayerMetadataView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val titleView: TextView
    val descriptionView: TextView

    /**
     * The child views are created before applyAttributes because it styles them and edits their
     * layout params.
     */
    init {
        // Initialize vertical layout for title and description
        orientation = VERTICAL
        gravity = Gravity.START // Left-aligned text

        // Create title and description views
        titleView = TextView(context)
        descriptionView = TextView(context)
        titleView.gravity = Gravity.START // Left-aligned
        descriptionView.gravity = Gravity.START // Left-aligned

        // Add views to the layout
        addView(titleView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(descriptionView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        applyAttributes(context, attrs, defStyleAttr)
        
        // Initially hide the view until metadata is set
        visibility = View.GONE
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val a = context.obtainStyledAttributes(
            attrs,
            R.styleable.OmniPlayerMetadataView,
            defStyleAttr,
            R.style.Widget_Omni_PlayerMetadataView
        )

        // Apply title style from XML (will inherit from controller style if not specified)
        a.getResourceId(R.styleable.OmniPlayerMetadataView_omniPlayerTitleStyle, -1).takeIf { it != -1 }?.let { styleRes ->
            TextViewCompat.setTextAppearance(titleView, styleRes)
        }

        // Apply description style from XML (will inherit from controller style if not specified)
        a.getResourceId(R.styleable.OmniPlayerMetadataView_omniPlayerDescriptionStyle, -1).takeIf { it != -1 }?.let { styleRes ->
            TextViewCompat.setTextAppearance(descriptionView, styleRes)
        }

        // Get spacing between title and description from XML
        val spacing = a.getDimensionPixelSize(
            R.styleable.OmniPlayerMetadataView_omniPlayerMetadataSpacing,
            0 // Ignore if not set
        )
        // Zero or an unset value leaves the default margin. The cast holds because the params
        // added in init are LinearLayout params, which extend MarginLayoutParams.
        if (spacing > 0) {
            // Set margin for description view
            (descriptionView.layoutParams as MarginLayoutParams).topMargin = spacing
        }

        a.recycle()
    }

    /**
     * Blank strings are treated like null. For example, title "A" with description "  " shows only
     * the title and keeps the container visible. Text is assigned even when its view is hidden.
     */
    fun setMetadata(title: String?, description: String?) {
        // Update content and manage visibility based on content availability
        titleView.text = title
        titleView.visibility = if (title.isNullOrBlank()) View.GONE else View.VISIBLE
        
        descriptionView.text = description
        descriptionView.visibility = if (description.isNullOrBlank()) View.GONE else View.VISIBLE
        
        // Update container visibility based on content availability
        visibility = if (title.isNullOrBlank() && description.isNullOrBlank()) View.GONE else View.VISIBLE
    }

}

package tv.belsario.omni.components

import android.content.Context
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import tv.belsario.omni.components.databinding.LayoutAlertBinding

/**
 * This class handles the creation and display of an alert.
 *
 * @property context The context used to inflate the alert's XML layout.
 */
class OmniAlert(val context: Context) {

    /**
     * Defines which alert button should receive focus by default when the alert is shown.
     */
    enum class AlertButtonFocus {
        /**
         * Request focus on the positive button (e.g. "OK", "Yes").
         */
        POSITIVE,

        /**
         * Request focus on the negative button (e.g. "Cancel", "No").
         */
        NEGATIVE
    }

    // <editor-fold desc="Private Properties">

    private val binding = LayoutAlertBinding.inflate(LayoutInflater.from(context))

    companion object {

        private const val TAG = "OmniAlert"

        /**
         * Builds an [OmniAlert] and configures its title, message, and buttons.
         *
         * @param context The context to inflate the alert's layout.
         * @param title The title text to be displayed in the alert. If null, the title will be hidden.
         * @param message The message text to be displayed in the alert. If null, the message will be hidden.
         * @param positiveText The text for the positive button. If null, the button will be hidden.
         * @param positiveAction The callback invoked when the positive button is clicked.
         * @param negativeText The text for the negative button. If null, the button will be hidden.
         * @param negativeAction The callback invoked when the negative button is clicked.
         * @return The fully configured [OmniAlert] instance.
         */
        fun build(
            context: Context,
            title: CharSequence? = null,
            message: CharSequence? = null,
            positiveText: CharSequence? = null,
            positiveAction: (() -> Unit)? = null,
            negativeText: CharSequence? = null,
            negativeAction: (() -> Unit)? = null
        ): OmniAlert =
            OmniAlert(context).apply {
                // Each setter also sets visibility, so a null argument here hides the matching
                // view.
                setTitle(title)
                setMessage(message)
                setPositiveButton(positiveText, positiveAction)
                setNegativeButton(negativeText, negativeAction)
            }
    }

    // </editor-fold>

    // <editor-fold desc="Public Methods">

    /**
     * Sets the title text for the alert.
     *
     * If the provided title is null or blank, the title view will be hidden.
     *
     * @param title The title text of the alert.
     */
    fun setTitle(title: CharSequence?) {
        binding.alertTitle.text = title
        // Blank text such as "  " is still assigned but hides the title.
        binding.alertTitle.isVisible = !title.isNullOrBlank()
    }

    /**
     * Sets the content message text for the alert.
     *
     * If the provided message is null or blank, the message view will be hidden.
     *
     * @param message The message text of the alert.
     */
    fun setMessage(message: CharSequence?) {
        // The message is parsed as legacy-mode HTML, so markup renders as spans. Visibility below
        // tests the raw message, not the parsed result.
        binding.alertMessage.text = message?.toHtml()
        binding.alertMessage.isVisible = !message.isNullOrBlank()
        // Needed so links in the parsed HTML respond to clicks.
        binding.alertMessage.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Sets the text and click behavior for the positive button.
     *
     * The positive button will only be shown if both a non-null, non-blank text and a click listener are provided.
     *
     * @param text The text to display on the positive button.
     * @param onClick A lambda to be invoked when the positive button is clicked.
     */
    fun setPositiveButton(
        text: CharSequence?,
        onClick: (() -> Unit)?
    ) {
        // Hidden unless the text is non-blank and a callback is given. Text and listener are still
        // assigned when hidden.
        binding.alertPositiveButton.isVisible = !text.isNullOrBlank() && onClick != null
        binding.alertPositiveButton.text = text
        binding.alertPositiveButton.setOnClickListener {
            onClick?.invoke()
        }
    }

    /**
     * Sets the text and click behavior for the negative button.
     *
     * The negative button will only be shown if both a non-null, non-blank text and a click listener are provided.
     *
     * @param text The text to display on the negative button. If null or blank, the button will be hidden.
     * @param onClick A lambda function to be executed when the button is clicked, or null to do nothing.
     */
    fun setNegativeButton(
        text: CharSequence?,
        onClick: (() -> Unit)?
    ) {
        // Same rule as the positive button: non-blank text and a non-null callback are both
        // required to show it.
        binding.alertNegativeButton.isVisible = !text.isNullOrBlank() && onClick != null
        binding.alertNegativeButton.text = text
        binding.alertNegativeButton.setOnClickListener {
            onClick?.invoke()
        }
    }

    /**
     * Presents the alert within the provided container and makes the container visible.
     *
     * @param container The parent [FrameLayout] where the alert will be displayed.
     * @param defaultFocus The button that should receive focus by default when the alert is shown.
     */
    fun showIn(container: FrameLayout, defaultFocus: AlertButtonFocus = AlertButtonFocus.NEGATIVE) {
        // ViewGroup.addView throws if the root already has a parent, so showIn must not be called
        // again before dismiss.
        container.addView(binding.root)
        container.isVisible = true
        // Deferred with post so focus is requested only after the root has been added to the
        // container and the container made visible; the button visibility set by the setters is
        // read at that point, not at call time.
        binding.root.post {
            Log.v(TAG, "showIn() called, requesting focus for $defaultFocus button")
            val (preferred, fallback) = when (defaultFocus) {
                AlertButtonFocus.POSITIVE -> binding.alertPositiveButton to binding.alertNegativeButton
                AlertButtonFocus.NEGATIVE -> binding.alertNegativeButton to binding.alertPositiveButton
            }
            // If the preferred button is hidden, focus falls to the other one; if both are hidden,
            // no button gets focus.
            val target = preferred.takeIf { it.isVisible } ?: fallback.takeIf { it.isVisible }
            target?.requestFocus()
        }
    }

    /**
     * Removes the alert from its parent container and hides the container.
     */
    fun dismiss() {
        Log.v(TAG, "dismiss() called")
        // Only a FrameLayout parent is removed and hidden; if the alert was never shown, dismiss
        // does nothing.
        val parentView = binding.root.parent as? FrameLayout
        parentView?.let {
            it.removeView(binding.root)
            it.isVisible = false
        }
    }

    // </editor-fold>

    // <editor-fold desc="Private Methods">

    private fun CharSequence.toHtml(): Spanned =
        HtmlCompat.fromHtml(toString(), HtmlCompat.FROM_HTML_MODE_LEGACY)

    // </editor-fold>
}

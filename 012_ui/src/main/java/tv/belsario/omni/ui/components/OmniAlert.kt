/*
 * Builds an overlay alert from an inflated layout with a title, an HTML message and up to two
 * buttons, and shows it inside a FrameLayout the caller supplies rather than in a separate window.
 * The build helper or the setters fill the views, hiding each one whose content is blank. showIn
 * attaches the view and moves focus to a button, and dismiss detaches it and hides the container.
 * The same inflated view is reused, so the alert has to be dismissed before it is shown again.
 */
package tv.belsario.omni.ui.components

import android.content.Context
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import tv.belsario.omni.ui.databinding.BaseAlertBinding

/**
 * A reusable alert dialog component that follows Omni UI patterns.
 */
class OmniAlert(
    val context: Context
) {
    companion object {
        private const val TAG = "BaseAlert"

        /**
         * Any argument left null hides its view, so build(context, message = "Done") shows only
         * the message and no buttons.
         */
        fun build(
            context: Context,
            title: CharSequence? = null,
            message: CharSequence? = null,
            positiveText: CharSequence? = null,
            positiveAction: (() -> Unit)? = null,
            negativeText: CharSequence? = null,
            negativeAction: (() -> Unit)? = null
        ): OmniAlert {
            val alert = OmniAlert(context)
            alert.setTitle(title)
            alert.setMessage(message)
            alert.setPositiveButton(positiveText, positiveAction)
            alert.setNegativeButton(negativeText, negativeAction)
            return alert
        }
    }

    /**
     * Inflated once per instance with no parent, and showIn and dismiss move this same root view
     * in and out of a container.
     */
    private val binding = BaseAlertBinding.inflate(LayoutInflater.from(context))

    fun setTitle(title: CharSequence?) {
        binding.alertTitle.text = title
        binding.alertTitle.isVisible = !title.isNullOrBlank()
    }

    fun setMessage(message: CharSequence?) {
        // The message is parsed as legacy-mode HTML so that markup is rendered, and the link
        // movement method set below lets the links in it respond to input.
        binding.alertMessage.text = message?.toHtml()
        binding.alertMessage.isVisible = !message.isNullOrBlank()
        binding.alertMessage.movementMethod = LinkMovementMethod.getInstance()
    }

    fun setPositiveButton(text: CharSequence?, onClick: (() -> Unit)?) {
        binding.alertPositiveButton.apply {
            // Shown only when it has both a non-blank label and an action. A click runs the action
            // but leaves the alert on screen, so closing it is up to the action.
            isVisible = !text.isNullOrBlank() && onClick != null
            this.text = text
            setOnClickListener {
                onClick?.invoke()
            }
        }
    }

    fun setNegativeButton(text: CharSequence?, onClick: (() -> Unit)?) {
        binding.alertNegativeButton.apply {
            isVisible = !text.isNullOrBlank() && onClick != null
            this.text = text
            setOnClickListener {
                onClick?.invoke()
            }
        }
    }

    fun dismiss() {
        Log.v(TAG, "dismiss() called")
        (binding.root.parent as? FrameLayout)?.let { container ->
            container.removeView(binding.root)
            // The container is hidden as well, because showIn made it visible.
            container.isVisible = false
        }
    }

    /**
     * Shows the alert overlay in the specified container.
     * The negative button gets focus when visible, otherwise the positive one.
     * @param container The parent FrameLayout to show the alert in
     * @param defaultFocus The button focus reported in the log
     */
    fun showIn(container: FrameLayout, defaultFocus: AlertButtonFocus = AlertButtonFocus.NEGATIVE) {
        container.addView(binding.root)
        container.isVisible = true
        // Focus is requested once the view has been laid out. The negative button wins when both
        // buttons are visible, the positive one is only a fallback, and nothing gets focus when
        // neither is shown.
        binding.root.post {
            Log.v(TAG, "showIn() called, requesting focus for ${defaultFocus} button")
            (if (binding.alertNegativeButton.isVisible) binding.alertNegativeButton else null
                ?: if (binding.alertPositiveButton.isVisible) binding.alertPositiveButton else null)?.requestFocus()
        }
    }

    enum class AlertButtonFocus {
        POSITIVE,
        NEGATIVE
    }

    /**
     * Converts this CharSequence to a Spanned with HTML formatting applied
     */
    private fun CharSequence.toHtml(): Spanned =
        HtmlCompat.fromHtml(this.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY)
}

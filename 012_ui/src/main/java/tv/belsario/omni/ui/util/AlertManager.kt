/*
 * Keeps at most one OmniAlert on screen at a time through a single shared slot. show builds an
 * alert from one of the preset AlertType entries by resolving string resources, and showCustom
 * builds one from plain strings. Both refuse to run while the slot is filled. Every button action
 * built here runs the caller's callback and then dismiss, which hides the alert and empties the
 * slot so the next show can proceed, while cleanup empties the slot without hiding anything.
 */
package tv.belsario.omni.ui.util

import android.content.Context
import android.widget.FrameLayout
import androidx.annotation.StringRes
import tv.belsario.omni.ui.R
import tv.belsario.omni.components.OmniAlert

/**
 * Singleton to manage and prevent multiple alert instances
 * from being shown
 */
object AlertManager {
    /**
     * Non-null while an alert is recorded as showing; set only by show or showCustom and cleared
     * by dismiss or cleanup.
     */
    var currentAlert: OmniAlert? = null
    /**
     * Holds the preset used for the current alert, or null for a custom alert or an empty slot.
     */
    var currentAlertType: AlertType? = null

    fun isShowing(): Boolean = currentAlert != null

    /**
     * Predefined alerts with localized strings from resources
     */
    enum class AlertType(
        @param:StringRes private val title: Int,
        @param:StringRes private val message: Int? = null,
        @param:StringRes private val positive: Int,
        @param:StringRes private val negative: Int? = null
    ) {
        /**
         * Entries without a negative resource get a single-button alert, because createAlert
         * passes no negative text or action for them.
         */
        EXIT(
            title = R.string.exit_alert_title,
            positive = R.string.exit_alert_action_button_positive,
            negative = R.string.exit_alert_action_button_negative,
        ),
        NO_INTERNET(
            title = R.string.no_internet_alert_title,
            message = R.string.no_internet_alert_message,
            positive = R.string.no_internet_alert_action_button_positive
        ),
        UNABLE_TO_FETCH_EPG(
            title = R.string.epg_fetching_error_alert_title,
            message = R.string.epg_fetching_error_alert_message,
            positive = R.string.epg_fetching_error_alert_action_button_positive,
        ),
        UNABLE_TO_PLAY(
            title = R.string.playing_error_alert_title,
            message = R.string.playing_error_alert_message,
            positive = R.string.playing_error_alert_action_button_positive,
            negative = R.string.playing_error_alert_action_button_negative,
        );

        /**
         * The callbacks may be null, and the buttons still close the alert because dismiss runs
         * either way.
         */
        internal fun createAlert(
            ctx: Context,
            onPositive: (() -> Unit)?,
            onNegative: (() -> Unit)?,
        ): OmniAlert = OmniAlert.build(
            context = ctx,
            title = ctx.getString(title),
            message = message?.let { ctx.getString(it) },
            positiveText = ctx.getString(positive),
            positiveAction = {
                onPositive?.invoke()
                dismiss()
            },
            negativeText = negative?.let { ctx.getString(it) },
            negativeAction = if (negative != null) {
                {
                    // The caller's callback runs before dismiss, so while it runs isShowing is
                    // still true and any show call it makes returns without effect.
                    onNegative?.invoke()
                    dismiss()
                }
            } else null,
        )
    }

    /**
     * Show alert in a FrameLayout container
     * Does nothing if an alert is already showing
     */
    fun show(
        alertContainer: FrameLayout,
        type: AlertType,
        onPositiveAction: (() -> Unit)? = null,
        onNegativeAction: (() -> Unit)? = null
    ) {
        // A second request while one is recorded is dropped rather than queued, and its callbacks
        // are not kept.
        if (isShowing()) return

        val ctx = alertContainer.context
        currentAlertType = type
        currentAlert = type.createAlert(ctx, onPositiveAction, onNegativeAction)
        currentAlert!!.showIn(alertContainer)
    }

    /**
     * Show custom alert with plain strings
     * Does nothing if an alert is already showing
     */
    fun showCustom(
        container: FrameLayout,
        title: String,
        message: String? = null,
        positiveText: String,
        negativeText: String? = null,
        onPositive: (() -> Unit)? = null,
        onNegative: (() -> Unit)? = null
    ) {
        if (isShowing()) return

        val ctx = container.context
        // Cleared so that currentAlertType does not point at a preset while a custom alert
        // occupies the slot.
        currentAlertType = null
        currentAlert = OmniAlert.build(
            context = ctx,
            title = title,
            message = message,
            positiveText = positiveText,
            positiveAction = {
                onPositive?.invoke()
                dismiss()
            },
            negativeText = negativeText,
            negativeAction = if (negativeText != null) {{
                onNegative?.invoke()
                dismiss()
            }} else null,
        )
        currentAlert!!.showIn(container)
    }

    /**
     * Dismiss currently showing alert
     */
    fun dismiss() {
        // With no alert recorded this only resets the two fields.
        currentAlert?.dismiss()
        currentAlert = null
        currentAlertType = null
    }

    /**
     * Clean up and reset state without dismissing the alert
     */
    fun cleanup() {
        // After this, isShowing returns false even if the old alert is still on screen, so a later
        // show adds another alert to its container.
        currentAlert = null
        currentAlertType = null
    }
}

package tv.belsario.omni.designsystem.utils

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import tv.belsario.omni.designsystem.R

/**
 * Universal focus animation utilities for TV UI components.
 *
 * Provides consistent focus effects across all components.
 *
 * Usage:
 * ```kotlin
 * // Basic focus scale animation
 * FocusUtils.applyFocusAnimation(linearLayout)
 *
 * // Custom scale factor
 * FocusUtils.applyFocusAnimation(button, scaleFactor = 0.95f)
 *
 * // With programmatic focus request
 * FocusUtils.requestFocusWithAnimation(view)
 * ```
 */
object FocusUtils {

    /**
     * Milliseconds. Both the focus listener and requestFocusWithAnimation use it.
     */
    private const val FOCUS_ANIMATION_DURATION = 150L

    /**
     * Apply universal focus scale animation to a container view.
     *
     * When focused:
     * - Scales up or down based on scaleFactor
     *
     * When unfocused:
     * - Returns to normal scale (1.0f)
     *
     * @param view Container view to apply focus animation
     * @param scaleFactor Scale value when focused (default: focus_scale_medium resource)
     */
    fun applyFocusAnimation(view: View, scaleFactor: Float = view.context.resources.getFraction(R.dimen.focus_scale_medium, 1, 1)) {
        // A view holds one focus change listener, so this replaces any listener set earlier.
        view.setOnFocusChangeListener { v, hasFocus ->
            val targetScale = if (hasFocus) scaleFactor else 1.0f
            val targetElevation = if (hasFocus) {
                v.context.resources.getDimension(R.dimen.elevation_card_focused)
            } else {
                v.context.resources.getDimension(R.dimen.elevation_card)
            }

            // Animate scale
            val animatorSet = AnimatorSet().apply {
                // Each animator has only an end value, so it starts from the current scale. A
                // focus change mid-animation continues from wherever the scale is.
                playTogether(
                    ObjectAnimator.ofFloat(v, View.SCALE_X, targetScale),
                    ObjectAnimator.ofFloat(v, View.SCALE_Y, targetScale)
                )
                duration = FOCUS_ANIMATION_DURATION
            }
            // A new AnimatorSet is built and started on every focus change.
            animatorSet.start()
        }
    }

    /**
     * Request focus and scale the view up when it succeeds.
     *
     * @param view Target view to focus
     * @return True if focus was successfully requested
     */
    fun requestFocusWithAnimation(view: View): Boolean {
        // Returns false when the view cannot take focus, for example when it is not focusable or
        // not visible.
        val success = view.requestFocus()

        // The scale is fixed at 1.1 and does not read focus_scale_medium. Nothing in this method
        // returns it to 1.0 when focus leaves.
        if (success) {
            // Visual feedback for successful focus
            view.animate()
                .scaleX(1.1f)
                .scaleY(1.1f)
                .setDuration(FOCUS_ANIMATION_DURATION)
                .start()
        }

        return success
    }
}

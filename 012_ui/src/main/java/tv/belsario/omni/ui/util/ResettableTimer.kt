/*
 * Wraps a CountDownTimer that can be restarted from the full duration at any moment. start, reset
 * and cancel each replace or drop the single held timer and keep isRunning in step with it.
 */
package tv.belsario.omni.ui.util

import android.os.CountDownTimer

class ResettableTimer(
    private val durationMs: Long = 10000,
    private val onTick: ((millisUntilFinished: Long) -> Unit)? = null,
    private val onTimeout: () -> Unit
) {
    private var countDownTimer: CountDownTimer? = null
    private var isRunning = false

    fun start() {
        // Cancelling first discards any running countdown. For example, with 3000 ms left, a reset
        // begins again from the full duration.
        cancel()
        // The interval is 1000 ms, so onTick fires about once per second; with the default 10000
        // ms that is roughly ten calls before onTimeout.
        countDownTimer = object : CountDownTimer(durationMs, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                this@ResettableTimer.onTick?.invoke(millisUntilFinished)
            }

            override fun onFinish() {
                // The flag is cleared before the callback, so onTimeout can call start again and
                // leave it true.
                isRunning = false
                this@ResettableTimer.onTimeout()
            }
        }
        countDownTimer?.start()
        isRunning = true
    }

    fun reset() {
        start()
    }

    fun cancel() {
        countDownTimer?.cancel()
        countDownTimer = null
        isRunning = false
    }

    fun isRunning(): Boolean = isRunning
}

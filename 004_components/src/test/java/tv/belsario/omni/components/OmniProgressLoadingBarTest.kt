/*
 * Checks that the indeterminate animation of OmniProgressLoadingBar runs only while the bar is
 * attached and visible. Whether it runs is judged by whether the bar invalidates itself during 200
 * ms of main-looper time.
 */
package tv.belsario.omni.components

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OmniProgressLoadingBarTest {

    /** Whether the bar keeps redrawing itself, as its spinning animators make it do. */
    private fun OmniProgressLoadingBar.spins(): Boolean {
        // Clearing the flag first means only invalidations made during the idle window count.
        shadowOf(this).clearWasInvalidated()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        return shadowOf(this).wasInvalidated()
    }

    @Test
    fun theSpinnerRunsOnlyWhileShown() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val detached = OmniProgressLoadingBar(activity)
        detached.isIndeterminate = true
        detached.visibility = View.GONE
        // Toggling visibility on a bar that has no parent must not start the animation.
        detached.visibility = View.VISIBLE
        assertFalse(detached.spins())

        val parent = FrameLayout(activity)
        val bar = OmniProgressLoadingBar(activity).apply { isIndeterminate = true }
        parent.addView(bar)
        activity.setContentView(parent)
        assertTrue(bar.spins())

        // The bar stays GONE while its parent is hidden and shown again. The parent coming back
        // must not restart the hidden bar.
        bar.visibility = View.GONE
        parent.visibility = View.GONE
        parent.visibility = View.VISIBLE
        assertFalse(bar.spins())
    }
}

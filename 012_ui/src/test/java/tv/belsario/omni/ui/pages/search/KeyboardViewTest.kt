/*
 * Tests the search keyboard view on its own in a plain activity, driving it with D-pad events sent
 * to the focused view. setUp leaves touch mode so the keys can take focus from key events. It then
 * attaches the keyboard and idles, and only after that sets the initial focus. Each time focus
 * tries to leave the keyboard, the direction is recorded through onFocusEscapeListener.
 */
package tv.belsario.omni.ui.pages.search

import android.app.Activity
import android.view.KeyEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import tv.belsario.omni.ui.pages.idle
import tv.belsario.omni.ui.pages.leaveTouchMode
import tv.belsario.omni.ui.pages.search.keyboard.KeyboardKeyView
import tv.belsario.omni.ui.pages.search.keyboard.KeyboardView

@RunWith(RobolectricTestRunner::class)
class KeyboardViewTest {

    private lateinit var activity: Activity
    private lateinit var keyboard: KeyboardView
    /**
     * Every direction the keyboard reports through its escape listener, in order.
     */
    private val escapes = mutableListOf<KeyboardView.Direction>()

    @Before
    fun setUp() {
        leaveTouchMode()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        keyboard = KeyboardView(activity)
        activity.setContentView(keyboard)
        keyboard.onFocusEscapeListener = { escapes += it }
        // Lets the looper run so the attached keyboard is laid out before the initial focus is
        // set.
        idle(10)
        keyboard.setupInitialFocus()
    }

    /** Presses a key on the focused key view; returns whether the keyboard consumed it. */
    private fun press(keyCode: Int): Boolean {
        // Only the DOWN result is returned. The UP goes to whichever view holds focus after the
        // DOWN, which may be another key.
        val consumed = activity.window.decorView.findFocus()!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
        activity.window.decorView.findFocus()!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
        return consumed
    }

    /**
     * The cast fails if the focus is on anything other than a key view.
     */
    private fun focused() = (activity.window.decorView.findFocus() as KeyboardKeyView).keyValue

    @Test
    fun dpadMovesAcrossRowsOfDifferentLengthsByScaledIndex() {
        assertEquals("a", focused())
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals("d", focused())

        // six keys up to two: index 3 scales to 1, the backspace
        assertTrue(press(KeyEvent.KEYCODE_DPAD_UP))
        assertEquals("⌫", focused())
        // and back down: index 1 scales to 3
        assertTrue(press(KeyEvent.KEYCODE_DPAD_DOWN))
        assertEquals("d", focused())
        press(KeyEvent.KEYCODE_DPAD_DOWN)
        assertEquals("j", focused())
        // focusKey gives the focused key as a Char, matching the focused view's string.
        assertEquals('j', keyboard.focusKey)
    }

    @Test
    fun edgesLetFocusLeaveUpAndLeftAndReportRight() {
        press(KeyEvent.KEYCODE_DPAD_UP)
        // UP from "a" lands on the top row's first key.
        assertEquals("\u23b5", focused())
        // A false return means the keyboard did not consume the key, so the focus search is left
        // to the system.
        assertFalse("UP on the top row is left to the default search", press(KeyEvent.KEYCODE_DPAD_UP))
        assertFalse("LEFT on the first key is left to the default search", press(KeyEvent.KEYCODE_DPAD_LEFT))

        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        // At the last key of the top row, the second RIGHT is consumed: focus stays on backspace
        // and the keyboard reports a RIGHT escape instead.
        assertTrue(press(KeyEvent.KEYCODE_DPAD_RIGHT))
        assertEquals("⌫", focused())
        // Only one escape is recorded; the UP and LEFT at the edges were not reported.
        assertEquals(listOf(KeyboardView.Direction.RIGHT), escapes)
    }
}

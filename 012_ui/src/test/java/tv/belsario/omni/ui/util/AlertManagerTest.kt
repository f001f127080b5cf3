/*
 * Tests AlertManager, whose state lives outside the test instance and which shows one alert at a
 * time in a container it is given. Each test shows an alert in a FrameLayout that starts hidden,
 * then reads the inflated title, message and buttons by id. Button clicks must run their callback,
 * which appends to calls, and then dismiss the alert. tearDown dismisses whatever is left so no
 * alert carries into the next test.
 */
package tv.belsario.omni.ui.util

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import tv.belsario.omni.ui.R
import tv.belsario.omni.ui.util.AlertManager.AlertType

@RunWith(RobolectricTestRunner::class)
class AlertManagerTest {

    private lateinit var activity: Activity
    private lateinit var container: FrameLayout
    /**
     * The names of the callbacks that ran, in order; the loop clears it before each show.
     */
    private val calls = mutableListOf<String>()

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Starts as GONE so the tests can see that showing makes it visible and dismissing hides
        // it again.
        container = FrameLayout(activity).apply { visibility = View.GONE }
        activity.setContentView(container)
    }

    @After
    fun tearDown() = AlertManager.dismiss()

    private fun button(id: Int) = container.findViewById<Button>(id)
    private fun text(id: Int) = container.findViewById<TextView>(id)
    private fun string(id: Int) = activity.getString(id)

    private fun show(type: AlertType) = AlertManager.show(
        alertContainer = container,
        type = type,
        onPositiveAction = { calls.add("positive") },
        onNegativeAction = { calls.add("negative") }
    )

    /**
     * Dismissed means no alert is recorded, and the container is both emptied and hidden again.
     */
    private fun assertDismissed() {
        assertFalse(AlertManager.isShowing())
        assertNull(AlertManager.currentAlertType)
        assertEquals(0, container.childCount)
        assertEquals(View.GONE, container.visibility)
    }

    @Test
    fun showsOneAlertAtATime() {
        show(AlertType.EXIT)
        // This show comes while EXIT is still up and is ignored: the type, the single child and
        // the EXIT title all remain.
        show(AlertType.NO_INTERNET)

        assertTrue(AlertManager.isShowing())
        assertEquals(AlertType.EXIT, AlertManager.currentAlertType)
        assertEquals(1, container.childCount)
        assertEquals(View.VISIBLE, container.visibility)
        assertEquals(string(R.string.exit_alert_title), text(R.id.alert_title).text.toString())
    }

    @Test
    fun eachTypeShowsItsTextsAndItsButtonsRunTheirCallbacksAndDismiss() {
        // For each type: title, message, positive and negative string ids, where null marks a part
        // the alert does not show. EXIT has no message; NO_INTERNET and the EPG error have only a
        // positive button.
        val expected = mapOf(
            AlertType.EXIT to listOf(R.string.exit_alert_title, null,
                R.string.exit_alert_action_button_positive, R.string.exit_alert_action_button_negative),
            AlertType.NO_INTERNET to listOf(R.string.no_internet_alert_title, R.string.no_internet_alert_message,
                R.string.no_internet_alert_action_button_positive, null),
            AlertType.UNABLE_TO_FETCH_EPG to listOf(R.string.epg_fetching_error_alert_title,
                R.string.epg_fetching_error_alert_message, R.string.epg_fetching_error_alert_action_button_positive, null),
            AlertType.UNABLE_TO_PLAY to listOf(R.string.playing_error_alert_title, R.string.playing_error_alert_message,
                R.string.playing_error_alert_action_button_positive, R.string.playing_error_alert_action_button_negative),
        )
        for ((type, texts) in expected) {
            // Destructuring a List takes its first four elements by position.
            val (title, message, positive, negative) = texts
            // Each button gets its own round: the positive always, the negative only when a
            // negative text is expected. So EXIT and UNABLE_TO_PLAY are shown twice, and the other
            // types once.
            for (press in listOfNotNull(R.id.alert_positive_button, negative?.let { R.id.alert_negative_button })) {
                calls.clear()
                show(type)
                // title!! and positive!! assert that these ids exist for every type.
                assertEquals(string(title!!), text(R.id.alert_title).text.toString())
                // The message must be visible exactly when a message is expected.
                assertEquals(message != null, text(R.id.alert_message).visibility == View.VISIBLE)
                message?.let { assertEquals(string(it), text(R.id.alert_message).text.toString()) }
                assertEquals(string(positive!!), button(R.id.alert_positive_button).text.toString())
                assertEquals(negative != null, button(R.id.alert_negative_button).visibility == View.VISIBLE)
                negative?.let { assertEquals(string(it), button(R.id.alert_negative_button).text.toString()) }

                button(press).performClick()

                val pressed = if (press == R.id.alert_positive_button) "positive" else "negative"
                // The type's name labels any failure. Exactly one callback must have run: the one
                // for the button pressed.
                assertEquals("$type", listOf(pressed), calls)
                // Each press must dismiss, which also lets the next show in the loop put up a new
                // alert.
                assertDismissed()
            }
        }
    }

    @Test
    fun customAlertShowsItsOwnTextsAndHasNoType() {
        AlertManager.showCustom(container, "Doors open", "<b>7:30 PM</b>", "Close",
            onPositive = { calls.add("close") })

        assertTrue(AlertManager.isShowing())
        // A custom alert sets no type, so currentAlertType stays null while it shows.
        assertNull(AlertManager.currentAlertType)
        assertEquals("Doors open", text(R.id.alert_title).text.toString())
        // The message is given as markup, and the view shows it without the tags.
        assertEquals("7:30 PM", text(R.id.alert_message).text.toString())
        // No negative action is given, so the negative button stays hidden.
        assertEquals(View.GONE, button(R.id.alert_negative_button).visibility)

        button(R.id.alert_positive_button).performClick()

        assertEquals(listOf("close"), calls)
        assertDismissed()
    }
}

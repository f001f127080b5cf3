package tv.belsario.omni.ui.pages.epg

import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jakewharton.threetenabp.AndroidThreeTen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import tv.belsario.omni.cms.model.StreamInfoQuery
import tv.belsario.omni.environment.EnvironmentManagerImpl
import tv.belsario.omni.epg.R as EpgR
import tv.belsario.omni.ui.R
import tv.belsario.omni.ui.pages.PagesHost
import tv.belsario.omni.ui.pages.ScreenTest
import tv.belsario.omni.ui.pages.cmsManager
import tv.belsario.omni.ui.pages.playerManager
import tv.belsario.omni.ui.pages.runUntil
import tv.belsario.omni.ui.util.AlertManager
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp")
class LiveTvScreenTest : ScreenTest() {

    private val defaultZone = TimeZone.getDefault()
    private lateinit var controller: ActivityController<PagesHost>

    @Before
    fun setUp() {
        // Mid-morning where the guide is drawn, so the two-hour window around now stays in the day
        val utcHour = ((System.currentTimeMillis() / 3_600_000) % 24).toInt()
        TimeZone.setDefault(TimeZone.getTimeZone("GMT%+03d:00".format(Math.floorMod(10 - utcHour + 12, 24) - 12)))
        // A window with the focus, as a device's, so remote keys reach it
        controller = Robolectric.buildActivity(PagesHost::class.java).setup().windowFocusChanged(true)
        host = controller.get()
        host.cms = cmsManager(server.baseUrl, sent)
        AndroidThreeTen.init(host.application)
        host.player = playerManager(host.application, host.cms!!)
        host.environment = EnvironmentManagerImpl(host.application)
        AlertManager.dismiss()
    }

    @After
    fun restoreZone() = TimeZone.setDefault(defaultZone)

    private fun epg() = (host.current() as OmniLiveTVWithEpgGuideFragment).getEpgFragment()!!

    private fun rows(): List<ViewGroup> {
        val grid = host.findViewById<ViewGroup>(EpgR.id.programguide_grid)
        return (0 until grid.childCount).map { grid.getChildAt(it) as ViewGroup }.filter { it.visibility == View.VISIBLE }
    }

    private fun cells(row: ViewGroup): List<TextView> {
        val cells = row.getChildAt(1) as ViewGroup
        return (0 until cells.childCount).map { cells.getChildAt(it) as TextView }.filter { it.visibility == View.VISIBLE }
    }

    private fun focused() = host.window.decorView.findFocus() as? TextView

    /** A remote key, through the window's input stages as a device delivers it. */
    private fun press(keyCode: Int) {
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
            val now = SystemClock.uptimeMillis()
            host.window.decorView.viewRootImpl.dispatchInputEvent(KeyEvent(now, now, action, keyCode, 0))
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun showsTheChannelsWithTheirProgramsAndPlaysTheOneAiringNowOnCentre() {
        host.open("/tv")
        val noInformation = host.getString(EpgR.string.programguide_no_information)
        runUntil("the channels' programs") {
            rows().size >= 2 && rows().all { row -> cells(row).any { it.text != noInformation } }
        }
        assertEquals(listOf("Omni News", "Omni Sports", "Omni Kids"), rows().map { (it.getChildAt(0) as TextView).text.toString() })
        // Each channel has a program airing now, marked
        rows().forEach { row -> assertEquals(1, cells(row).count { it.isActivated }) }
        // The first channel plays, and the guide has the focus on its program airing now
        runUntil("the first channel to play") { StreamInfoQuery("ch1") in sent }
        assertEquals("ch1", epg().currentPlayingVideoInfo?.guid)
        assertTrue(focused()!!.isActivated)
        assertEquals(0, epg().focusedRowIndex)

        // Down to the next channel, at the same time; right to its next program and back
        press(KeyEvent.KEYCODE_DPAD_DOWN)
        assertEquals(1, epg().focusedRowIndex)
        val airing = focused()!!.text.toString()
        assertTrue(focused()!!.isActivated)
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        assertNotEquals(airing, focused()!!.text.toString())
        assertFalse(focused()!!.isActivated)
        press(KeyEvent.KEYCODE_DPAD_LEFT)
        assertEquals(airing, focused()!!.text.toString())

        // Centre on the program airing now plays its channel, full screen
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        runUntil("the second channel to play") { StreamInfoQuery("ch2") in sent }
        assertEquals("ch2", epg().currentPlayingVideoInfo?.guid)
        assertEquals(airing, epg().currentPlayingVideoInfo?.programTitle)
        assertTrue(epg().isInFullScreen())
        // Back (as BaseActivity hands it on) leaves full screen, back to that program
        assertTrue((host.current() as OmniLiveTVWithEpgGuideFragment).handleBackKeyEvent())
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(epg().isInFullScreen())
        assertEquals(1, epg().focusedRowIndex)
        assertEquals(airing, focused()!!.text.toString())
    }

    @Test
    fun theGuideShowsAgainWhenDataArrivesAfterAnEmptyAnswerAndItsRetry() {
        host.open("/tv")
        val grid = host.findViewById<View>(EpgR.id.programguide_grid)
        runUntil("the guide") { grid.visibility == View.VISIBLE }
        epg().updateData(Pair(emptyList(), emptyMap()))
        val error = host.findViewById<View>(EpgR.id.programguide_error_message)
        assertEquals(View.VISIBLE, error.visibility)
        // The retry on the error message reloads, and the data that comes shows the guide again
        error.performClick()
        runUntil("the guide again") { grid.visibility == View.VISIBLE }
        assertEquals(View.GONE, error.visibility)
    }

    @Test
    fun anUnknownCategoryShowsTheUnableToFetchEpgAlert() {
        host.open("/tv-unknown")
        runUntil("the alert") { AlertManager.currentAlertType == AlertManager.AlertType.UNABLE_TO_FETCH_EPG }
        assertTrue(host.findViewById<ViewGroup>(R.id.epg_home_alert_container).childCount > 0)
    }

    @Test
    fun aRecreatedScreenDropsTheRestoredGuideThatLacksItsPlayer() {
        host.open("/tv")
        runUntil("the guide") { (host.current() as? OmniLiveTVWithEpgGuideFragment)?.getEpgFragment() != null }
        // The restored screen has no managers (its host hands them on navigation only)
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val screen = controller.get().supportFragmentManager.fragments.filterIsInstance<OmniLiveTVWithEpgGuideFragment>().single()
        assertNull(screen.getEpgFragment())
    }
}

/*
 * Tests EPGViewModel against two CMSManager backends. The first is a local fake whose category
 * subscription sends one error and then stays open, counting live collectors. The second is the
 * stub CmsServer behind a real manager. The tests check three things: a second load replaces the
 * first collection instead of adding to it; an error message is posted once and then cleared; and
 * a later emission of the category keeps programs already loaded per channel.
 */
package tv.belsario.omni.ui.pages.epg

import android.os.Looper
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tv.belsario.omni.cms.CMSManager
import tv.belsario.omni.cms.model.CMSResult
import tv.belsario.omni.cms.model.OmniCMSQuery
import tv.belsario.omni.ui.pages.cmsManager
import tv.belsario.omni.ui.pages.epg.viewmodel.EPGViewModel
import tv.belsario.omni.ui.pages.idle
import tv.belsario.omni.ui.pages.runUntil
import tv.belsario.stubs.cms.CmsServer

@RunWith(RobolectricTestRunner::class)
class EPGViewModelTest {

    /** Answers the category subscription with an error and keeps it open; counts its collectors. */
    private class Cms : CMSManager {
        /**
         * Incremented when collection starts and decremented in the finally block when it is
         * cancelled, so it equals the number of collectors still running.
         */
        var collectors = 0

        /**
         * executeQuery always answers with an error; these tests only exercise subscriptions.
         */
        override suspend fun <T> executeQuery(query: OmniCMSQuery): CMSResult<T> =
            CMSResult.Error(IllegalStateException(), "not asked")

        override suspend fun <T> subscribeQuery(query: OmniCMSQuery): Flow<CMSResult<T>> = flow {
            collectors++
            try {
                emit(CMSResult.Error(IllegalStateException("404"), "Not found"))
                // Suspends until the collecting coroutine is cancelled. A reload that didn't
                // cancel the previous collection would leave two collectors counted.
                awaitCancellation()
            } finally {
                collectors--
            }
        }

        override suspend fun unsubscribeQuery(query: OmniCMSQuery) = true
        override fun cleanup() {}
    }

    @Test
    fun aReloadReplacesTheCategoryCollector() {
        val cms = Cms()
        val viewModel = EPGViewModel().apply { cmsManager = cms }
        viewModel.loadContent("live")
        viewModel.loadContent("live")
        // Runs the work queued on the main looper so both loads start collecting before the count
        // is read.
        shadowOf(Looper.getMainLooper()).idle()
        // Only the second load's collector is still live.
        assertEquals(1, cms.collectors)
    }

    @Test
    fun anErrorReachesTheScreenOnceAndIsNotKeptForTheNextView() {
        val viewModel = EPGViewModel().apply { cmsManager = Cms() }
        val seen = mutableListOf<String?>()
        // observeForever records every posted value, including the reset to null.
        viewModel.error.observeForever { seen += it }
        viewModel.loadContent("nothing")
        shadowOf(Looper.getMainLooper()).idle()
        // The message is posted once and then replaced by null, so a view that observes later gets
        // no stale error.
        assertEquals(listOf("No content available for category: nothing", null), seen)
        assertNull(viewModel.error.value)
    }

    @Test
    fun theCategorysNextEmissionKeepsTheLoadedPrograms() {
        // The stub server is stopped in finally even when an assertion or a runUntil wait fails.
        val server = CmsServer().start()
        try {
            val viewModel = EPGViewModel().apply { cmsManager = cmsManager(server.baseUrl) }
            var posts = 0
            viewModel.epgData.observeForever { posts++ }
            viewModel.loadContent("live")
            runUntil("the channels") { viewModel.epgData.value?.first?.isNotEmpty() == true }
            // Requests programs for every channel that loaded.
            viewModel.epgData.value!!.first.forEach { viewModel.loadProgramsForChannel(it.id) }
            runUntil("every channel's programs") { viewModel.epgData.value!!.second.values.all { it.isNotEmpty() } }
            val before = posts
            // The subscription sends the category again after its 10-second refresh
            idle(10_000)
            // posts counts every epgData post, so a higher count means the category was sent
            // again.
            runUntil("the category again") { posts > before }
            // The repeated category must not empty the per-channel program lists that were already
            // loaded.
            assertTrue(viewModel.epgData.value!!.second.values.all { it.isNotEmpty() })
        } finally {
            server.stop()
        }
    }
}

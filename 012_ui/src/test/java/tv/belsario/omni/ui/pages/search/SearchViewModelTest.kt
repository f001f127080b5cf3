/*
 * Unit-tests how the search view model debounces typing, drops stale replies and ignores
 * whitespace-only changes. It runs against HeldCms, a CMSManager whose replies the test releases
 * by hand. executeQuery records each query and suspends until reply completes that query's
 * deferred, so tests can answer out of order. Time is advanced with idle between steps.
 */
package tv.belsario.omni.ui.pages.search

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.belsario.omni.cms.CMSManager
import tv.belsario.omni.cms.model.Badge
import tv.belsario.omni.cms.model.CMSResult
import tv.belsario.omni.cms.model.Image
import tv.belsario.omni.cms.model.ImageSet
import tv.belsario.omni.cms.model.OmniCMSQuery
import tv.belsario.omni.cms.model.SearchQuery
import tv.belsario.omni.cms.model.SearchResults
import tv.belsario.omni.cms.model.TypeSpecificMetadata
import tv.belsario.omni.cms.model.Video
import tv.belsario.omni.ui.pages.idle
import tv.belsario.omni.ui.pages.search.viewmodel.SearchViewModel

@RunWith(RobolectricTestRunner::class)
class SearchViewModelTest {

    /** Answers each query when the test completes its reply. */
    private class HeldCms : CMSManager {
        val sent = mutableListOf<OmniCMSQuery>()
        /**
         * One deferred per query, created by whichever of executeQuery or reply comes first. A
         * reply given before the request is kept until the request arrives.
         */
        val replies = mutableMapOf<OmniCMSQuery, CompletableDeferred<CMSResult<*>>>()

        @Suppress("UNCHECKED_CAST")
        override suspend fun <T> executeQuery(query: OmniCMSQuery): CMSResult<T> {
            sent += query
            // Suspends until reply completes. The cast is unchecked, so the stored result must be
            // of the type the caller expects.
            return replies.getOrPut(query) { CompletableDeferred() }.await() as CMSResult<T>
        }

        override suspend fun <T> subscribeQuery(query: OmniCMSQuery): Flow<CMSResult<T>> = emptyFlow()
        override suspend fun unsubscribeQuery(query: OmniCMSQuery): Boolean = true
        override fun cleanup() {}

        fun reply(query: OmniCMSQuery, vararg titles: String) {
            // complete on a deferred that already finished leaves the first result in place.
            replies.getOrPut(query) { CompletableDeferred() }
                .complete(CMSResult.Success(SearchResults(titles.map { movie(it) })))
        }
    }

    private fun titles(viewModel: SearchViewModel) = viewModel.searchResults.value.map { it.title }

    @Test
    fun onlyTheLastQueryOfAQuickRunReachesTheCms() {
        val cms = HeldCms()
        val viewModel = SearchViewModel().apply { cmsManager = cms }

        // "ab" follows "a" after only 100 ms, inside the model's wait, so only "ab" is sent.
        viewModel.updateQuery("a")
        idle(100)
        viewModel.updateQuery("ab")
        idle(400)

        assertEquals(listOf<OmniCMSQuery>(SearchQuery("ab")), cms.sent)
        cms.reply(SearchQuery("ab"), "Abbey")
        idle(10)
        assertEquals(listOf("Abbey"), titles(viewModel))
        // isLoading must fall back to false once the reply is applied.
        assertEquals(false, viewModel.isLoading.value)
    }

    @Test
    fun aLateReplyToAnOlderQueryIsDropped() {
        val cms = HeldCms()
        val viewModel = SearchViewModel().apply { cmsManager = cms }

        viewModel.updateQuery("a")
        // The 400 ms wait lets "a" go out before "ab" is typed, so both queries are sent.
        idle(400)
        viewModel.updateQuery("ab")
        idle(400)
        assertEquals(listOf<OmniCMSQuery>(SearchQuery("a"), SearchQuery("ab")), cms.sent)

        cms.reply(SearchQuery("ab"), "Abbey")
        idle(10)
        // The reply to "a" arrives after the reply to "ab" and must not overwrite the newer
        // results.
        cms.reply(SearchQuery("a"), "Abbey", "Alps")
        idle(10)

        assertEquals(listOf("Abbey"), titles(viewModel))
    }

    @Test
    fun aChangeOfSpacesAloneSendsNoSearch() {
        val cms = HeldCms()
        val viewModel = SearchViewModel().apply { cmsManager = cms }
        viewModel.updateQuery("ab")
        idle(400)

        // Only a trailing space differs, so no query is sent, while currentQuery still keeps the
        // raw text.
        viewModel.updateQuery("ab ")
        idle(400)

        assertEquals(listOf<OmniCMSQuery>(SearchQuery("ab")), cms.sent)
        assertEquals("ab ", viewModel.currentQuery.value)
    }

    companion object {
        /**
         * Builds a minimal movie whose first field is the lowercased title, for example "Abbey"
         * becomes "abbey".
         */
        fun movie(title: String) = Video.Movie(
            title.lowercase(), title, "", Badge("", ""), "", "", "", language = "en",
            images = ImageSet(Image("")), movieMetadata = TypeSpecificMetadata.MovieSpecificData()
        )
    }
}

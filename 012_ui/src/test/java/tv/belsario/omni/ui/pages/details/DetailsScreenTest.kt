/*
 * Drives the video details screen through the host from ScreenTest at a 960x540 dp size. Each test
 * opens the screen with a bare series tile, waits for the screen to fill from the CMS, then reads
 * views by id. The episodes helper turns the episode list into "title | duration" strings so that
 * assertions compare text. One test wraps the host's CMSManager to answer one details query with a
 * series that has no seasons. Another swaps the fragment's activity delegate to record the start
 * position passed to the player.
 */
package tv.belsario.omni.ui.pages.details

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.belsario.omni.cms.CMSManager
import tv.belsario.omni.cms.model.Badge
import tv.belsario.omni.cms.model.CMSResult
import tv.belsario.omni.cms.model.Image
import tv.belsario.omni.cms.model.ImageSet
import tv.belsario.omni.cms.model.OmniCMSQuery
import tv.belsario.omni.cms.model.TypeSpecificMetadata
import tv.belsario.omni.cms.model.Video
import tv.belsario.omni.cms.model.VideoDetailsQuery
import tv.belsario.omni.designsystem.R as DesignR
import tv.belsario.omni.designsystem.views.ButtonSelectorView
import tv.belsario.omni.ui.R
import tv.belsario.omni.ui.components.OmniEpisodesRecyclerView
import tv.belsario.omni.ui.pages.ScreenTest
import tv.belsario.omni.ui.pages.base.ActivityDelegate
import tv.belsario.omni.ui.pages.base.NavigationCommand
import tv.belsario.omni.ui.pages.idle
import tv.belsario.omni.ui.pages.runUntil
import tv.belsario.omni.ui.util.VideoUtils

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp")
class DetailsScreenTest : ScreenTest() {

    /**
     * Returns an empty list while the episode recycler isn't inflated, so runUntil predicates can
     * poll it before the screen exists. Only attached child views are read, so an episode laid out
     * off screen is not listed.
     */
    private fun episodes(): List<String> {
        val list = host.findViewById<OmniEpisodesRecyclerView>(R.id.videoDetailsEpisodesRecyclerView) ?: return emptyList()
        return (0 until list.childCount).map {
            list.getChildAt(it).findViewById<TextView>(R.id.tvEpisodeTitle).text.toString() + " | " +
                list.getChildAt(it).findViewById<TextView>(R.id.tvDuration).text
        }
    }

    /** A series as a playlist tile carries it: the details screen fetches the rest by id. */
    private fun seriesTile(id: String) = Video.Series(
        id, "", "", Badge("", ""), "", "", "", language = "en", images = ImageSet(Image("")),
        seriesMetadata = TypeSpecificMetadata.SeriesSpecificData()
    )

    @Test
    fun aSeriesShowsItsSeasonsAndTheSelectedSeasonsEpisodesAndWatchPlaysTheFirst() {
        host.delegate.navigateToDetails(seriesTile("s1"))
        // Two rows is the first season's episode count in the stub data, so the wait ends once
        // that season is bound.
        runUntil("the first season's episodes") { episodes().size == 2 }

        val seasons = host.findViewById<ButtonSelectorView>(R.id.seasonsButtonStackView)
        assertEquals(2, seasons.adapter.itemCount)
        assertEquals(listOf("S1 E1 - The Ferry | 46 min", "S1 E2 - Low Tide | 43 min"), episodes())
        assertEquals(View.GONE, host.findViewById<View>(R.id.videoDetailsPlaceHolder).visibility)
        // The last visibility the host recorded for the nav bar must be hidden while the details
        // screen shows.
        assertEquals(false, host.navBar.last())

        // The second item of the selector's inner list is season two. The wait checks the first
        // title rather than the count, because the count alone may not change between seasons.
        seasons.findViewById<RecyclerView>(DesignR.id.rvSeasons).getChildAt(1).performClick()
        runUntil("the second season's episodes") { episodes().firstOrNull()?.startsWith("S2 E1 - Two Keys") == true }

        host.findViewById<View>(R.id.heroDetailsActionLayout).performClick()
        // Watch plays the first season's first episode, s1-1-1, even after season two was
        // selected.
        assertEquals(listOf("s1-1-1"), host.played.map { it.id })
    }

    @Test
    fun aSeriesWithoutSeasonsShowsAgainOnReturnFromAnotherScreen() {
        val cms = host.cms!!
        // Every call goes to the host's CMS except the details query for s0. That query answers
        // with the tile itself, a series with no seasons, so the screen renders an empty selector.
        host.cms = object : CMSManager by cms {
            @Suppress("UNCHECKED_CAST")
            override suspend fun <T> executeQuery(query: OmniCMSQuery): CMSResult<T> =
                if (query == VideoDetailsQuery("s0")) CMSResult.Success(seriesTile("s0")) as CMSResult<T>
                else cms.executeQuery(query)
        }
        host.delegate.navigateToDetails(seriesTile("s0"))
        // The placeholder turning GONE marks that the details have been rendered.
        runUntil("the details") { host.findViewById<View>(R.id.videoDetailsPlaceHolder)?.visibility == View.GONE }

        // leaving saves the season selector's season 0, which this series doesn't have
        host.uiManager.navigateTo("/search", true)
        idle(50)
        host.uiManager.navigateBack()
        idle(50)

        // After returning, the same series shows with no season buttons, so restoring the saved
        // season 0 must not fail or add a season.
        assertEquals("s0", (host.current() as OmniVideoDetailsFragment).video?.id)
        assertEquals(0, host.findViewById<ButtonSelectorView>(R.id.seasonsButtonStackView).adapter.itemCount)
    }

    @Test
    fun aPlayerCommandKeepsItsStartPosition() {
        host.delegate.navigateToDetails(seriesTile("s1"))
        idle(50)
        val fragment = host.current() as OmniVideoDetailsFragment
        val starts = mutableListOf<Long>()
        // Delegating to the host's delegate keeps all other navigation unchanged; only
        // navigateToPlayer is replaced, and it records the start position.
        fragment.activityDelegate = object : ActivityDelegate by host.delegate {
            override fun navigateToPlayer(video: Video, startPosition: Long) { starts += startPosition }
        }
        val episode = Video.Episode("s1-1-1", "The Ferry", "", Badge("", ""), "", "", "", language = "en",
            images = ImageSet(Image("")), episodeMetadata = TypeSpecificMetadata.EpisodeSpecificData())

        fragment.navigate(NavigationCommand.ToPlayer(episode, startPosition = 90_000))

        assertEquals(listOf(90_000L), starts)
        // The conversion to playback info must keep the same 90_000 ms, so the position survives
        // from the command to the player.
        assertEquals(90_000L, VideoUtils.convertCMSVideoToPlaybackInfo(episode, 90_000).startPositionMs)
    }
}

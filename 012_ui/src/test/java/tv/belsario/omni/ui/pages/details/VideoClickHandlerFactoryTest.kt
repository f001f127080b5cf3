/*
 * Checks that VideoClickHandlerFactory picks a handler for each Video kind and that the handler
 * sends the matching command through the given NavigationHandler. A recording NavigationHandler
 * collects the commands in click order. The final list comparison therefore checks both the
 * mapping from kind to command and that each click yields exactly one command.
 */
package tv.belsario.omni.ui.pages.details

import org.junit.Assert.assertEquals
import org.junit.Test
import tv.belsario.omni.cms.model.Badge
import tv.belsario.omni.cms.model.Image
import tv.belsario.omni.cms.model.ImageSet
import tv.belsario.omni.cms.model.TypeSpecificMetadata
import tv.belsario.omni.cms.model.Video
import tv.belsario.omni.ui.pages.base.NavigationCommand
import tv.belsario.omni.ui.pages.details.handlers.NavigationHandler
import tv.belsario.omni.ui.pages.details.handlers.VideoClickHandlerFactory

class VideoClickHandlerFactoryTest {

    private val images = ImageSet(Image("http://127.0.0.1/i.png"))
    private val badge = Badge("", "")

    @Test
    fun seriesOpenTheirDetailsAndEveryOtherKindThePlayer() {
        val commands = mutableListOf<NavigationCommand>()
        // Appends each command it receives, so the order of commands follows the order of clicks.
        val factory = VideoClickHandlerFactory(object : NavigationHandler {
            override fun navigate(command: NavigationCommand) { commands += command }
        })
        val series = Video.Series("s1", "Series", "", badge, "", "", "", language = "en", images = images,
            seriesMetadata = TypeSpecificMetadata.SeriesSpecificData())
        val movie = Video.Movie("m1", "Movie", "", badge, "", "", "", language = "en", images = images,
            movieMetadata = TypeSpecificMetadata.MovieSpecificData())
        val episode = Video.Episode("e1", "Episode", "", badge, "", "", "", language = "en", images = images,
            episodeMetadata = TypeSpecificMetadata.EpisodeSpecificData())
        val clip = Video.Clip("c1", "Clip", "", badge, "", "", "", language = "en", images = images,
            clipMetadata = TypeSpecificMetadata.ClipSpecificData())

        // Each video is clicked through the handler the factory chose for it.
        listOf(series, movie, episode, clip).forEach { factory.getHandler(it).handleVideoClick(it) }

        // A series maps to ToSeriesDetails; a movie, an episode and a clip each map to ToPlayer.
        assertEquals(
            listOf(
                NavigationCommand.ToSeriesDetails(series),
                NavigationCommand.ToPlayer(movie),
                NavigationCommand.ToPlayer(episode),
                NavigationCommand.ToPlayer(clip)
            ),
            commands
        )
    }
}

/*
 * Sends a clicked series to its details page through a ToSeriesDetails command, not to the player.
 */
package tv.belsario.omni.ui.pages.details.handlers

import tv.belsario.omni.cms.model.Video
import tv.belsario.omni.ui.pages.base.NavigationCommand

class SeriesClickHandler(private val navigationHandler: NavigationHandler) : VideoClickHandler {
    override fun handleVideoClick(video: Video) {
        navigationHandler.navigate(NavigationCommand.ToSeriesDetails(video))
    }
}

/*
 * Sends a ToPlayer command for the clicked video to the navigation handler, the same path episodes
 * take.
 */
package tv.belsario.omni.ui.pages.details.handlers

import tv.belsario.omni.cms.model.Video
import tv.belsario.omni.ui.pages.base.NavigationCommand

class MovieClickHandler(private val navigationHandler: NavigationHandler) : VideoClickHandler {
    override fun handleVideoClick(video: Video) {
        navigationHandler.navigate(NavigationCommand.ToPlayer(video))
    }
}

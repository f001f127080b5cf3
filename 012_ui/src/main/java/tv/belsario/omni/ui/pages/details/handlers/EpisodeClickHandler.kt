/*
 * Routes a clicked episode to the player by sending a ToPlayer command to the injected navigation
 * handler.
 */
package tv.belsario.omni.ui.pages.details.handlers

import tv.belsario.omni.cms.model.Video
import tv.belsario.omni.ui.pages.base.NavigationCommand

class EpisodeClickHandler(private val navigationHandler: NavigationHandler) : VideoClickHandler {
    override fun handleVideoClick(video: Video) {
        navigationHandler.navigate(NavigationCommand.ToPlayer(video))
    }
}

/*
 * Picks a click handler by the video's runtime type, building a new one on each call that shares
 * the given navigation handler.
 */
package tv.belsario.omni.ui.pages.details.handlers

import tv.belsario.omni.cms.model.Video

class VideoClickHandlerFactory(private val navigationHandler: NavigationHandler) {
    fun getHandler(video: Video): VideoClickHandler {
        return when (video) {
            is Video.Series -> SeriesClickHandler(navigationHandler)
            is Video.Movie -> MovieClickHandler(navigationHandler)
            is Video.Episode -> EpisodeClickHandler(navigationHandler)
            else -> MovieClickHandler(navigationHandler)
        }
    }
}

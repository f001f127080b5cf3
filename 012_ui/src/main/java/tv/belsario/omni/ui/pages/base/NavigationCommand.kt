/*
 * Lists the navigation requests a fragment can issue; OmniFragment.navigate maps each subclass to
 * one ActivityDelegate call.
 */
package tv.belsario.omni.ui.pages.base

import tv.belsario.omni.cms.model.Video

sealed class NavigationCommand {
    data class ToPlayer(
        val video: Video,
        val startPosition: Long = 0
    ) : NavigationCommand()

    data class ToSeriesDetails(
        val video: Video
    ) : NavigationCommand()
}

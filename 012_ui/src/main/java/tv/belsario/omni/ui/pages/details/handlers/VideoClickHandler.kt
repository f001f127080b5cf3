/*
 * Contract the factory returns, so callers handle clicks without checking the video type.
 */
package tv.belsario.omni.ui.pages.details.handlers

import tv.belsario.omni.cms.model.Video

interface VideoClickHandler {
    fun handleVideoClick(video: Video)
}

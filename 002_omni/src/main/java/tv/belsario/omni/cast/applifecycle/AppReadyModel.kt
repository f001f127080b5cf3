package tv.belsario.omni.cast.applifecycle

import android.app.Activity
import tv.belsario.screen.player.api.model.BelsarioVideoInfo

/**
 * What a ready activity gives the continuity SDK: the callback opens targetFragmentName (e.g.
 * "player") with the phone's video at startPositionMs and returns null, or the exception it hit.
 */
class AppReadyModel(
    val activity: Activity,
    val onNavigate: (targetFragmentName: String, videoInfo: BelsarioVideoInfo?, startPositionMs: Long) -> Exception?
)

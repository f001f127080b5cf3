package tv.belsario.omni.ui.pages.base

import android.widget.FrameLayout
import tv.belsario.omni.cms.Video

/**
 * OmniFragment calls back through this for navigation, nav-bar visibility and network-unavailable
 * handling.
 */
interface ActivityDelegate {

    fun navigateToPlayer(video: Video)

    fun navigateToDetails(video: Video)

    fun navBack()

    fun updateNavBarVisibility(shouldShow: Boolean)

    fun onNetworkUnavailable()

    fun onBackPressed()

    val selectedNavItemId: Int
    val alertContainer: FrameLayout
    val navigationHeight: Int
}

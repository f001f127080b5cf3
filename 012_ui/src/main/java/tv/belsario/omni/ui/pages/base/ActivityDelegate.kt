/*
 * Declares the host calls a fragment needs to open the player or details, go back, show or hide
 * the navigation bar, report lost connectivity and raise alerts. OmniFragment itself calls the
 * first five declared methods.
 */
package tv.belsario.omni.ui.pages.base

import android.widget.FrameLayout
import tv.belsario.omni.cms.model.Video
import tv.belsario.omni.ui.util.AlertManager

/**
 * OmniFragment calls back through this for navigation, nav-bar visibility and network-unavailable
 * handling; UIManagerImpl forwards its calls through the members below them.
 */
interface ActivityDelegate {

    /**
     * startPosition arrives unchanged from NavigationCommand.ToPlayer, where it defaults to 0.
     */
    fun navigateToPlayer(video: Video, startPosition: Long)

    fun navigateToDetails(video: Video)

    fun navBack()

    fun updateNavBarVisibility(shouldShow: Boolean)

    fun onNetworkUnavailable()

    fun onBackPressed()

    val selectedNavItemId: Int
    val alertContainer: FrameLayout
    val navigationHeight: Int

    fun navigateTo(path: String, addToBackStack: Boolean)

    fun navigateBack(): Boolean

    fun getCurrentFragment(): OmniFragment?

    fun showNavBar()

    fun hideNavBar()

    fun getNavBarHeight(): Int

    /**
     * Either callback may be null.
     */
    fun showAlert(type: AlertManager.AlertType, onPositive: (() -> Unit)?, onNegative: (() -> Unit)?)

    fun showCustomAlert(title: String, message: String?, positiveText: String, negativeText: String?, onPositive: (() -> Unit)?, onNegative: (() -> Unit)?)
}

/*
 * Contract that screens and the activity use to navigate, show or hide the nav bar, raise alerts,
 * and share flags about the current route, first launch and focus ownership.
 */
package tv.belsario.omni.ui

import tv.belsario.omni.ui.config.UIConfig
import tv.belsario.omni.ui.pages.base.ActivityDelegate
import tv.belsario.omni.ui.pages.base.OmniFragment
import tv.belsario.omni.ui.util.AlertManager

/**
 * The UI facade BelsarioOmni hands to the activity and the screens; UIManagerImpl forwards to the
 * attached ActivityDelegate.
 */
interface UIManager {
  val uiConfig: UIConfig
  /**
   * The path of the route on screen; PagesHost reads it right after navigating to look up the
   * RouteConfig handed to the new fragment.
   */
  var currentRoutePath: String
  var isFirstTimeLaunch: Boolean
  var isFocusTakenOverByScreen: Boolean

  fun setActivityDelegate(delegate: ActivityDelegate)

  fun clearActivityDelegate()

  fun navigateTo(path: String, addToBackStack: Boolean)

  fun navigateBack(): Boolean

  fun getCurrentFragment(): OmniFragment?

  fun showNavBar()

  fun hideNavBar()

  fun getNavBarHeight(): Int

  fun showAlert(type: AlertManager.AlertType, onPositive: (() -> Unit)?, onNegative: (() -> Unit)?)

  fun showCustomAlert(
      title: String,
      message: String?,
      positiveText: String,
      negativeText: String?,
      onPositive: (() -> Unit)?,
      onNegative: (() -> Unit)?
  )
}

/*
 * Forwards navigation, nav bar and alert requests to an attached ActivityDelegate, and keeps the
 * current route and focus flags itself. While no delegate is attached, each call does nothing:
 * navigateBack returns false and getNavBarHeight returns 0. So setActivityDelegate must run before
 * the UI can respond. clearActivityDelegate detaches the delegate and resets the launch and focus
 * flags to their initial values.
 */
package tv.belsario.omni.ui

import tv.belsario.omni.state.OmniStateManager
import tv.belsario.omni.ui.config.UIConfig
import tv.belsario.omni.ui.pages.base.ActivityDelegate
import tv.belsario.omni.ui.pages.base.OmniFragment
import tv.belsario.omni.ui.util.AlertManager
import tv.belsario.omni.utils.logging.Logger

class UIManagerImpl(override val uiConfig: UIConfig) : UIManager {

  companion object {
    private const val TAG = "UIManager"
  }

  /**
   * Null until setActivityDelegate is called and again after clearActivityDelegate; every
   * forwarding call below reaches it through a safe call.
   */
  private var activityDelegate: ActivityDelegate? = null

  // Syncs the UI state with the phone
  val uiStateManager = OmniStateManager()

  override var currentRoutePath: String = ""

  override var isFirstTimeLaunch: Boolean = true

  override var isFocusTakenOverByScreen: Boolean = false

  override fun setActivityDelegate(delegate: ActivityDelegate) {
    activityDelegate = delegate
  }

  override fun clearActivityDelegate() {
    activityDelegate = null
    isFirstTimeLaunch = true
    isFocusTakenOverByScreen = false
  }

  override fun navigateTo(path: String, addToBackStack: Boolean) {
    Logger.v(TAG, "NAV-TO", "routePath = $path")
    // The route is recorded even when no delegate is attached, so it can differ from what is
    // actually on screen.
    currentRoutePath = path
    isFocusTakenOverByScreen = false
    activityDelegate?.navigateTo(path, addToBackStack)
  }

  override fun navigateBack(): Boolean {
    // Back navigation logs the route it leaves but does not update currentRoutePath.
    Logger.v(TAG, "NAV-BACK", "from routePath = $currentRoutePath")
    isFocusTakenOverByScreen = false
    return activityDelegate?.navigateBack() ?: false
  }

  override fun getCurrentFragment(): OmniFragment? {
    return activityDelegate?.getCurrentFragment()
  }

  override fun showNavBar() {
    activityDelegate?.showNavBar()
  }

  override fun hideNavBar() {
    activityDelegate?.hideNavBar()
  }

  override fun getNavBarHeight(): Int {
    return activityDelegate?.getNavBarHeight() ?: 0
  }

  override fun showAlert(
      type: AlertManager.AlertType,
      onPositive: (() -> Unit)?,
      onNegative: (() -> Unit)?
  ) {
    activityDelegate?.showAlert(type, onPositive, onNegative)
  }

  override fun showCustomAlert(
      title: String,
      message: String?,
      positiveText: String,
      negativeText: String?,
      onPositive: (() -> Unit)?,
      onNegative: (() -> Unit)?
  ) {
    activityDelegate?.showCustomAlert(
        title, message, positiveText, negativeText, onPositive, onNegative)
  }
}

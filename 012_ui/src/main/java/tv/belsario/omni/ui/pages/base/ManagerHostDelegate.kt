/*
 * Groups the four nullable managers a fragment reads from its host; OmniFragment reaches each
 * through safe calls.
 */
package tv.belsario.omni.ui.pages.base

import tv.belsario.omni.cms.CMSManager
import tv.belsario.omni.environment.EnvironmentManager
import tv.belsario.omni.player.PlayerManager
import tv.belsario.omni.ui.UIManager

interface ManagerHostDelegate {
    val cmsManager: CMSManager?
    val playerManager: PlayerManager?
    val environmentManager: EnvironmentManager?
    val uiManager: UIManager?
}

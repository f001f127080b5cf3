/*
 * Carries out a NavigationCommand; each click handler here sends its navigation through it.
 */
package tv.belsario.omni.ui.pages.details.handlers

import tv.belsario.omni.ui.pages.base.NavigationCommand

interface NavigationHandler {
    fun navigate(command: NavigationCommand)
}

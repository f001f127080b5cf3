/*
 * Decides whether a nav item navigates when selected or when it gains focus.
 */
package tv.belsario.omni.ui.config

enum class NavigateOn {
    SELECT,
    FOCUS,
}

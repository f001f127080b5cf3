/*
 * Marks a nav item's route as a main route or an overlay. NavItem defaults to MAIN.
 */
package tv.belsario.omni.ui.config

enum class RouteType {
    MAIN,
    OVERLAY,
}

/*
 * Ways a nav item can be shown. NavItem maps any unrecognized string to TEXT.
 */
package tv.belsario.omni.ui.config

enum class DisplayType {
    TEXT,
    ICON,
    CUSTOM,
}

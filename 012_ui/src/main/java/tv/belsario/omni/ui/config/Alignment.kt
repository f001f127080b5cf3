package tv.belsario.omni.ui.config

/**
 * Navigation configuration constants
 */
enum class Alignment {
    /**
     * LEFT is used whenever "align" is missing or is anything but "right".
     */
    LEFT,
    RIGHT,
}

/*
 * Names the supported player types by their string form.
 */
package tv.belsario.omni.player.model

enum class PlayerType(val value: String) {
    EXO_PLAYER("exo");

    companion object {
        /**
         * Gives null for an unknown name; the match is exact and case-sensitive.
         */
        fun fromValue(value: String): PlayerType? {
            return values().find { it.value == value }
        }
    }
}

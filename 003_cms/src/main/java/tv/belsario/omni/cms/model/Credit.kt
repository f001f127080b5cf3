package tv.belsario.omni.cms.model

/**
 * Pairs a name with a role, plus an optional character.
 */
data class Credit(
    val name: String,
    val role: String,
    val character: String? = null
)

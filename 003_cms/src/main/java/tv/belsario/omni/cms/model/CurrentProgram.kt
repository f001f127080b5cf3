package tv.belsario.omni.cms.model

/**
 * Describes a program by title, with an optional description and optional start and end time
 * strings.
 */
data class CurrentProgram(
    val title: String,
    val description: String? = null,
    val startTime: String? = null,
    val endTime: String? = null
)

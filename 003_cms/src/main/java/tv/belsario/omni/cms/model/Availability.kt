/*
 * Holds a region list and optional start and end date strings, empty by default.
 */
package tv.belsario.omni.cms.model

data class Availability(
    val regions: List<String> = emptyList(),
    val startDate: String? = null,
    val endDate: String? = null
)

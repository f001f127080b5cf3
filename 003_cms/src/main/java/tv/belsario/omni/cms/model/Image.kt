/*
 * Pairs a base URL with a list of size strings, empty unless given.
 */
package tv.belsario.omni.cms.model

data class Image(
    val baseUrl: String,
    val sizes: List<String> = emptyList()
)

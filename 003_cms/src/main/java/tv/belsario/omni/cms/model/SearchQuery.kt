/*
 * Carries a search string as an OmniCMSQuery, usable wherever that type is accepted.
 */
package tv.belsario.omni.cms.model

data class SearchQuery(
    val query: String
) : OmniCMSQuery

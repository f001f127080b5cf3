/*
 * An OmniCMSQuery with no fields; as a plain class, its instances compare by identity.
 */
package tv.belsario.omni.cms.model

class SearchRecommendationsQuery : OmniCMSQuery

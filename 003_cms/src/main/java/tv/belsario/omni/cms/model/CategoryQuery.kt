package tv.belsario.omni.cms.model

/**
 * An OmniCMSQuery naming a category, with cache defaulting to false.
 */
data class CategoryQuery(
    val category: String,
    val cache: Boolean = false
) : OmniCMSQuery

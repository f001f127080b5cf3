/*
 * Holds either Success data or an Error; because Error is a CMSResult<Nothing> and T is declared
 * out, an Error fits any result type.
 */
package tv.belsario.omni.cms.model

sealed class CMSResult<out T> {
    data class Success<T>(
        val data: T
    ) : CMSResult<T>()

    data class Error(
        val exception: Exception,
        val message: String,
        val errorCode: String? = null
    ) : CMSResult<Nothing>()
}

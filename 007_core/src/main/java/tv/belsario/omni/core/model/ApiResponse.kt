/*
 * Result of an API call: either the decoded data or a NetworkException.
 */
package tv.belsario.omni.core.model

sealed class ApiResponse<out T> {
    data class Success<out T>(val data: T) : ApiResponse<T>()
    data class Error(val exception: NetworkException) : ApiResponse<Nothing>()
}

/*
 * Closed set of network failures: three fixed singletons, an HTTP error carrying the status code
 * and the server's text (message like "HTTP 404: Not found"), and a catch-all with a free message.
 */
package tv.belsario.omni.core.model

sealed class NetworkException(message: String) : Exception(message) {
    object NoInternetConnection : NetworkException("No internet connection")
    object NetworkTimeout : NetworkException("Network timeout")
    object ServerError : NetworkException("Server error")
    class HttpError(val code: Int, val errorMessage: String) : NetworkException("HTTP $code: $errorMessage")
    class UnknownError(message: String) : NetworkException(message)
}

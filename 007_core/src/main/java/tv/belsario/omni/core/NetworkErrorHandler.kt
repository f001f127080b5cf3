/*
 * Turns each NetworkException case into a message for the user. HTTP errors pass through their own
 * message, and the other cases use fixed text. The when has no else branch, so a new subtype needs
 * a branch here.
 */
package tv.belsario.omni.core

import tv.belsario.omni.core.model.NetworkException

object NetworkErrorHandler {
    fun getErrorMessage(exception: NetworkException): String {
        return when (exception) {
            is NetworkException.NoInternetConnection -> "Please check your internet connection"
            is NetworkException.NetworkTimeout -> "Request timed out. Please try again"
            is NetworkException.ServerError -> "Server error. Please try again later"
            is NetworkException.HttpError -> exception.errorMessage
            is NetworkException.UnknownError -> "Something went wrong. Please try again"
        }
    }
}

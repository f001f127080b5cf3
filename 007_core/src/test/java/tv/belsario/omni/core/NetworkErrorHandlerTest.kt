/*
 * Pins down the user-facing text that NetworkErrorHandler.getErrorMessage gives each
 * NetworkException. The three singletons and the unknown case get fixed sentences, and the unknown
 * error's own message is not shown. An HTTP error gets the server's text.
 */
package tv.belsario.omni.core

import org.junit.Assert.assertEquals
import org.junit.Test
import tv.belsario.omni.core.model.NetworkException

class NetworkErrorHandlerTest {

    @Test
    fun eachNetworkExceptionHasItsMessage() {
        assertEquals("Please check your internet connection",
            NetworkErrorHandler.getErrorMessage(NetworkException.NoInternetConnection))
        assertEquals("Request timed out. Please try again",
            NetworkErrorHandler.getErrorMessage(NetworkException.NetworkTimeout))
        assertEquals("Server error. Please try again later",
            NetworkErrorHandler.getErrorMessage(NetworkException.ServerError))
        // Only errorMessage is passed through; the HTTP code is left out.
        assertEquals("Not found", NetworkErrorHandler.getErrorMessage(NetworkException.HttpError(404, "Not found")))
        assertEquals("Something went wrong. Please try again",
            NetworkErrorHandler.getErrorMessage(NetworkException.UnknownError("boom")))
    }
}

/*
 * Runs a suspending call and wraps its value in ApiResponse.Success, or maps a thrown Exception to
 * a NetworkException wrapped in ApiResponse.Error. Subclasses therefore get a result value instead
 * of a thrown error.
 */
package tv.belsario.omni.core

import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException
import retrofit2.HttpException
import tv.belsario.omni.core.model.ApiResponse
import tv.belsario.omni.core.model.NetworkException

abstract class BaseRepository {
    /**
     * Any Exception thrown by apiCall becomes an Error result. A cancellation, and Throwables that
     * are not Exceptions, still propagate.
     */
    protected suspend fun <T> safeApiCall(apiCall: suspend () -> T): ApiResponse<T> {
        return try {
            ApiResponse.Success(apiCall())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.Error(handleException(e))
        }
    }

    private fun handleException(exception: Exception): NetworkException {
        return when (exception) {
            is UnknownHostException -> NetworkException.NoInternetConnection
            is SocketTimeoutException -> NetworkException.NetworkTimeout
            is HttpException -> if (exception.code() in 500..599) {
                NetworkException.ServerError
            } else {
                NetworkException.HttpError(exception.code(), exception.message())
            }
            else -> NetworkException.UnknownError(exception.message ?: "Unknown error")
        }
    }
}

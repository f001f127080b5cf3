/*
 * Models a request's lifecycle as idle, loading, success holding any data, or an error holding a
 * NetworkException.
 */
package tv.belsario.omni.core

import tv.belsario.omni.core.model.NetworkException

sealed class NetworkState {
    object Idle : NetworkState()
    object Loading : NetworkState()
    data class Success<T>(val data: T) : NetworkState()
    data class Error(val exception: NetworkException) : NetworkState()
}

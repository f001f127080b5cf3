package tv.belsario.omni.environment

import android.net.NetworkCapabilities

/**
 * Watches the device's connectivity and tells one listener when the network comes and goes.
 */
interface EnvironmentManager {

    interface NetworkStatusListener {
        fun onNetworkAvailable()
        fun onNetworkUnavailable()
        fun onNetworkCapabilitiesChanged(networkCapabilities: NetworkCapabilities)
    }

    fun setNetworkStatusListener(listener: NetworkStatusListener)

    fun startNetworkMonitoring()

    fun stopNetworkMonitoring()

    fun isConnectedToInternet(): Boolean
}

/*
 * Implements EnvironmentManager over the system ConnectivityManager. One NetworkCallback, created
 * with the object, forwards each default-network event to whichever listener is set when the event
 * fires. A monitoring flag makes repeated start or stop calls do nothing, so this instance
 * registers its callback once and unregisters it only after a registration.
 */
package tv.belsario.omni.environment

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

/**
 * EnvironmentManager on ConnectivityManager's default-network callbacks. Callbacks arrive on a
 * connectivity thread; listeners post to the main thread themselves.
 */
class EnvironmentManagerImpl(application: Application) : EnvironmentManager {

    private val connectivityManager =
        application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Read each time a callback fires, so a listener set after monitoring starts still gets the
     * next event. While it is null, events are dropped.
     */
    private var listener: EnvironmentManager.NetworkStatusListener? = null
    private var monitoring = false

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            listener?.onNetworkAvailable()
        }

        override fun onLost(network: Network) {
            listener?.onNetworkUnavailable()
        }

        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            listener?.onNetworkCapabilitiesChanged(networkCapabilities)
        }
    }

    override fun setNetworkStatusListener(listener: EnvironmentManager.NetworkStatusListener) {
        this.listener = listener
    }

    override fun startNetworkMonitoring() {
        // ConnectivityManager rejects a second registration of the same callback object, and this
        // flag prevents one.
        if (monitoring) return
        connectivityManager.registerDefaultNetworkCallback(networkCallback)
        monitoring = true
    }

    override fun stopNetworkMonitoring() {
        if (!monitoring) return
        connectivityManager.unregisterNetworkCallback(networkCallback)
        monitoring = false
    }

    @Suppress("DEPRECATION")
    override fun isConnectedToInternet(): Boolean =
        connectivityManager.activeNetworkInfo?.isConnected == true
}

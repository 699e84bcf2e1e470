/*
 * Registers a default-network callback when constructed and forwards each availability and loss to
 * every listener in the list. If no ConnectivityManager is returned, nothing is registered and
 * listeners are never called.
 */
package app.core

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import java.util.concurrent.CopyOnWriteArrayList

/** Watches the default network and tells its listeners when it comes and goes. */
class NetworkMonitor(context: Context) {
    /**
     * Copy-on-write, so listeners can be added while a callback is iterating the list.
     */
    val listeners = CopyOnWriteArrayList<NetworkListener>()

    init {
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        connectivity?.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                for (listener in listeners) listener.onNetworkChanged(true)
            }

            override fun onLost(network: Network) {
                for (listener in listeners) listener.onNetworkChanged(false)
            }
        })
    }

    companion object {
        /**
         * Volatile, so an assigned instance is seen by all threads; nothing in this class assigns
         * it.
         */
        @Volatile
        @JvmStatic
        var instance: NetworkMonitor? = null
    }
}

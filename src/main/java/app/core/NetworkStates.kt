/*
 * Takes a snapshot of the active network from a ConnectivityManager and packs four flags into an
 * xa5: connected, validated, metered and not roaming. Connected and not roaming both come from
 * activeNetworkInfo and are false when it is null.
 */
package app.core

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import app.core.ba5
import app.core.ca5
import app.core.h11
import app.core.vh4
import app.core.xa5

abstract class NetworkStates {

    companion object {

        private val TAG: String = vh4.d("NetworkStateTracker")

        fun getNetworkState(connectivityManager: ConnectivityManager): xa5 {
            val networkInfo = connectivityManager.activeNetworkInfo
            val isConnected = networkInfo != null && networkInfo.isConnected

            var isValidated = false
            // Validation is checked only on API 23 and later; below that, or when the capability
            // lookup throws SecurityException (which is logged), it stays false.
            if (Build.VERSION.SDK_INT >= 23) {
                try {
                    val network = ca5.a(connectivityManager)
                    val capabilities = ba5.a(connectivityManager, network)
                    isValidated =
                        capabilities != null && ba5.b(capabilities, NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                } catch (e: SecurityException) {
                    vh4.c().b(TAG, "Unable to validate active network", e)
                }
            }

            val isMetered: Boolean = h11.a(connectivityManager)
            val isNotRoaming = networkInfo != null && !networkInfo.isRoaming
            return xa5(isConnected, isValidated, isMetered, isNotRoaming)
        }
    }
}

/*
 * Reads the active network's type through the deprecated NetworkInfo API.
 */
package app.core

import android.content.Context
import android.net.ConnectivityManager

/**
 * Returns -1 when the service or an active network is missing, such as in airplane mode with no
 * Wi-Fi.
 */
object NetworkUtils {
    /** The ConnectivityManager type of the active network (TYPE_WIFI, TYPE_MOBILE, ...), or -1 with none. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun getNetworkType(context: Context): Int =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?)?.activeNetworkInfo?.type ?: -1
}

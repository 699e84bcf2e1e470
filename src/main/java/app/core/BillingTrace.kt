/*
 * Writes billing lifecycle messages at debug level under the BillingLifecycle tag.
 */
package app.core

import android.util.Log

/** Billing lifecycle trace log. */
object BillingTrace {
    @JvmStatic
    fun log(message: String) {
        Log.d("BillingLifecycle", message)
    }
}

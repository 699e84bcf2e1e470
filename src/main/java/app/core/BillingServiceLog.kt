/*
 * Reads the service's reply bundles defensively: missing or wrongly typed values become defaults
 * instead of exceptions, and each oddity is logged at verbose level.
 */
package app.core

import android.os.Bundle
import android.util.Log
import com.android.billingclient.api.Purchase
import org.json.JSONException

/** Play Billing: logging and reading of the billing service's reply bundles. */
object BillingServiceLog {
    @JvmStatic
    fun verbose(tag: String, message: String) {
        // Logs only when the tag is loggable at VERBOSE, which is off by default.
        if (Log.isLoggable(tag, Log.VERBOSE)) Log.v(tag, message)
    }

    /** RESPONSE_CODE of a reply: missing means OK (0), anything but an Int is ERROR (6). */
    @JvmStatic
    fun getResponseCode(bundle: Bundle?, tag: String): Int {
        if (bundle == null) {
            verbose(tag, "Unexpected null bundle received!")
            // A null bundle counts as ERROR, unlike a bundle that merely lacks the code, which
            // counts as OK.
            return 6
        }
        @Suppress("DEPRECATION")
        val code = bundle.get("RESPONSE_CODE")
        if (code == null) {
            verbose(tag, "getResponseCodeFromBundle() got null response code, assuming OK")
            return 0
        }
        if (code is Int) return code
        verbose(tag, "Unexpected type for bundle response code: " + code.javaClass.name)
        return 6
    }

    @JvmStatic
    fun getDebugMessage(bundle: Bundle?, tag: String): String {
        // A missing bundle, a missing key or a value that is not a String all yield an empty
        // message.
        val message = bundle?.get("DEBUG_MESSAGE") ?: return ""
        if (message is String) return message
        verbose(tag, "Unexpected type for debug message: " + message.javaClass.name)
        return ""
    }

    /** The purchases in a reply or broadcast, paired with their signatures; null if there are none. */
    @JvmStatic
    fun getPurchases(bundle: Bundle?): List<Purchase>? {
        if (bundle == null) return null
        val data = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST") ?: return null
        val signatures = bundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST")
        val purchases = ArrayList<Purchase>()
        // Signatures are paired with data by index, and a missing signature list or entry becomes
        // an empty string.
        for (index in data.indices) {
            try {
                purchases.add(Purchase(data[index], signatures?.getOrNull(index) ?: ""))
            } catch (e: JSONException) {
                verbose("BillingClient", "Got an exception trying to decode the purchase: $e")
            }
        }
        return purchases
    }
}

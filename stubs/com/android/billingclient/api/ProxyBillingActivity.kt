// Stand-in for com.android.billingclient.api.ProxyBillingActivity (Google Play Billing Library): it
// hands the purchase flow to the billing service's BUY_INTENT. With the Play Store stand-in that intent
// is the purchase sheet's answer itself (a PURCHASES_UPDATED broadcast), so it is sent and the activity ends.
package com.android.billingclient.api

import android.app.Activity
import android.app.PendingIntent
import android.os.Bundle

class ProxyBillingActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        val buyIntent = intent.getParcelableExtra<PendingIntent>("BUY_INTENT")
        try {
            // Sent at once; the library's activity starts it for a result, then relays that.
            buyIntent?.send()
        } catch (e: PendingIntent.CanceledException) {
            android.util.Log.w("ProxyBillingActivity", "Buy intent cancelled", e)
        }
        finish()
    }
}

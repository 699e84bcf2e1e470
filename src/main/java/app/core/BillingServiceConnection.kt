/*
 * Receives the bind callbacks for the billing service and runs setup on the client's pool under a
 * 30-second timeout. Setup probes the supported API versions, records them on the client and posts
 * the result to the listener on the main thread. Once disconnected is true, setup does nothing and
 * no setup result is delivered.
 */
package app.core

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import com.android.vending.billing.IInAppBillingService
import java.util.concurrent.Callable

/**
 * Play Billing: the connection to the Play Store's billing service. Once bound, it reads which API
 * versions the service supports, marks the client connected (or not) and reports the setup result.
 */
class BillingServiceConnection(
    private val client: BillingClient,
    listener: BillingClientStateListener?
) : ServiceConnection {
    val lock = Any()
    var listener: BillingClientStateListener? = listener
    var disconnected = false

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        BillingServiceLog.verbose("BillingClient", "Billing service connected.")
        client.service = IInAppBillingService.Stub.asInterface(binder)
        // If setup has not finished in time, the timeout clears the service and reports
        // SERVICE_TIMEOUT.
        val submitted = client.submit(Callable { setUp() }, 30000L, Runnable {
            client.connectionState = 0
            client.service = null
            notifySetupFinished(BillingResults.SERVICE_TIMEOUT)
        }, client.responseHandler())
        // A null future means setup never ran, so the result from disconnectedResult is reported
        // instead.
        if (submitted == null) notifySetupFinished(client.disconnectedResult())
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        BillingServiceLog.verbose("BillingClient", "Billing service disconnected.")
        client.service = null
        client.connectionState = 0
        // Holds the same lock as setup delivery, so this callback never overlaps with
        // onSetupFinished.
        synchronized(lock) {
            listener?.onBillingServiceDisconnected()
        }
    }

    private fun setUp() {
        synchronized(lock) {
            if (disconnected) return
        }
        var result = BillingResults.OK
        try {
            val service = client.service ?: throw RemoteException("No billing service behind the binder")
            val packageName = client.context.packageName
            // Tries versions from 17 down to 3 and keeps the first one the service accepts; if
            // none is accepted the result is 0. For example, if 12 is the highest accepted,
            // subscriptions are supported because 12 >= 5.
            val subsVersion = (17 downTo 3).firstOrNull { service.isBillingSupported(it, packageName, "subs") == 0 } ?: 0
            client.subscriptionsSupported = subsVersion >= 5
            // The same probe for in-app products sets the feature flags. With version 9, for
            // instance, multi-item is on and offer tokens are off.
            val version = (17 downTo 3).firstOrNull { service.isBillingSupported(it, packageName, "inapp") == 0 } ?: 0
            client.buyIntentExtraParamsSupported = version >= 6
            client.multiItemSupported = version >= 9
            client.offerTokenSupported = version >= 12
            client.packageNameSupported = version >= 15
            client.productDetailsSupported = version >= 17
            // The probe yields either 0 or a value of at least 3, so this branch fails only when
            // no version was accepted.
            if (version >= 3) {
                client.connectionState = 2
            } else {
                client.connectionState = 0
                client.service = null
                result = BillingResults.BILLING_UNAVAILABLE
            }
        } catch (e: Exception) {
            // Any exception in the probe drops the service and reports SERVICE_DISCONNECTED.
            BillingServiceLog.verbose("BillingClient", "Exception while checking if billing is supported; try to reconnect: $e")
            client.connectionState = 0
            client.service = null
            result = BillingResults.SERVICE_DISCONNECTED
        }
        notifySetupFinished(result)
    }

    private fun notifySetupFinished(result: BillingResult) {
        // Delivery is posted to the main thread, whichever thread finished setup.
        client.uiThreadHandler.post {
            synchronized(lock) {
                if (!disconnected) listener?.onSetupFinished(result)
            }
        }
    }
}

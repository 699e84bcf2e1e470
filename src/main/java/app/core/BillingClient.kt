/*
 * Holds the state of one connection to the Play Store billing service and runs calls against it.
 * BillingServiceConnection stores the service, sets the feature flags and moves connectionState.
 * Service calls run through submit on a small pool, with a timeout check posted to a handler.
 * Purchase broadcasts reach the listener through BillingBroadcastManager and its receiver, and
 * results go out on the main thread or the caller's looper.
 */
package app.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.android.vending.billing.IInAppBillingService
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * Play Billing: BillingClientImpl, the connection to the Play Store's billing service. The billing
 * lifecycle drives it directly. connectionState: 0 disconnected, 1 connecting, 2 connected, 3 closed.
 */
class BillingClient(val context: Context, listener: PurchasesUpdatedListener) {
    /**
     * Volatile because binder callbacks, pool threads and callers all read and write it from
     * different threads.
     */
    @Volatile
    var connectionState = 0
    val uiThreadHandler = Handler(Looper.getMainLooper())
    /**
     * Prefers the application context so the receiver is not tied to an activity, and falls back
     * to the given context if there is none.
     */
    val broadcastManager = BillingBroadcastManager(context.applicationContext ?: context, listener)
    val eventLogger = BillingEventLogger()
    @Volatile
    var service: IInAppBillingService? = null
    @Volatile
    var serviceConnection: BillingServiceConnection? = null
    var executor: ExecutorService? = null
    val libraryVersion = "6.2.1"
    val pendingPurchasesEnabled = true
    val alternativeBillingEnabled = false

    // Set from the service's supported API versions when the connection is set up.
    @Volatile var subscriptionsSupported = false
    @Volatile var buyIntentExtraParamsSupported = false
    @Volatile var multiItemSupported = false
    @Volatile var offerTokenSupported = false
    @Volatile var packageNameSupported = false
    @Volatile var productDetailsSupported = false

    /**
     * Ready only when all three agree, so a client whose service or binding was dropped after
     * setup reports not ready.
     */
    fun isReady(): Boolean = connectionState == 2 && service != null && serviceConnection != null

    /** Hands a purchase-flow failure to the purchases listener on the main thread. */
    fun postPurchasesUpdated(result: BillingResult) {
        // Thread.interrupted() also clears the flag. A thread that was interrupted, for example by
        // submit's cancel(true), posts nothing.
        if (Thread.interrupted()) return
        uiThreadHandler.post { broadcastManager.listener.onPurchasesUpdated(result, null) }
    }

    /**
     * Runs the call on the client's executor. If it is not done after 95% of timeoutMillis it is
     * cancelled and onTimeout runs on handler. Returns null if the call could not be submitted.
     */
    fun submit(call: Callable<*>, timeoutMillis: Long, onTimeout: Runnable?, handler: Handler): Future<*>? {
        // The first call creates a pool of four threads, and later calls reuse it.
        val pool = executor ?: Executors.newFixedThreadPool(4).also { executor = it }
        return try {
            val future = pool.submit(call)
            handler.postDelayed({
                // A call that has already finished or been cancelled is left alone, so onTimeout
                // runs at most once and only for a call still running.
                if (!future.isDone && !future.isCancelled) {
                    future.cancel(true)
                    BillingServiceLog.verbose("BillingClient", "Async task is taking too long, cancel it!")
                    onTimeout?.run()
                }
            }, (timeoutMillis * 0.95).toLong())
            future
        } catch (e: Exception) {
            // The submission itself failed, so no check is scheduled and the caller gets null and
            // must report the failure.
            BillingServiceLog.verbose("BillingClient", "Async task throws exception! $e")
            null
        }
    }

    /** Answers go back to the calling thread's looper, or the main thread's without one. */
    fun responseHandler(): Handler = Looper.myLooper()?.let { Handler(it) } ?: uiThreadHandler

    /**
     * States 0 and 3 mean there is no service, which gives SERVICE_DISCONNECTED. While connecting
     * or connected, a failure is the generic ERROR.
     */
    fun disconnectedResult(): BillingResult =
        if (connectionState == 0 || connectionState == 3) BillingResults.SERVICE_DISCONNECTED else BillingResults.ERROR
}

/** Play Billing: writes the client's diagnostics records to the log. */
class BillingEventLogger {
    fun logFailure(record: BillingLogRecord) = BillingServiceLog.verbose("BillingLogger", "failure $record")
    fun logApiCall(record: BillingLogRecord) = BillingServiceLog.verbose("BillingLogger", "api call $record")
}

/** Play Billing: the PURCHASES_UPDATED receiver of one client and the listener it reports to. */
class BillingBroadcastManager(val context: Context, val listener: PurchasesUpdatedListener) {
    val receiver = PurchasesUpdatedReceiver(this)

    fun destroy() {
        // Unregistering a receiver that is not registered throws, so the flag guards the call and
        // is then cleared, which makes destroy safe to repeat.
        if (receiver.registered) {
            context.unregisterReceiver(receiver.manager.receiver)
            receiver.registered = false
        }
    }
}

/** Play Billing: receives the Play Store's PURCHASES_UPDATED broadcasts (purchase flow answers, new purchases). */
class PurchasesUpdatedReceiver(val manager: BillingBroadcastManager) : BroadcastReceiver() {
    var registered = false

    /**
     * A missing response code in the extras counts as OK, and a missing debug message becomes
     * empty.
     */
    override fun onReceive(context: Context, intent: Intent) {
        val extras = intent.extras
        val builder = BillingResult.newBuilder()
        builder.responseCode = BillingServiceLog.getResponseCode(extras, "BillingBroadcastManager")
        builder.debugMessage = BillingServiceLog.getDebugMessage(extras, "BillingBroadcastManager")
        // Alternative billing is not enabled, so only PURCHASES_UPDATED is reported.
        if (intent.action == "com.android.vending.billing.PURCHASES_UPDATED") {
            // Broadcasts with any other action are dropped. The purchase list is null when the
            // extras carry no purchase data.
            manager.listener.onPurchasesUpdated(builder.build(), BillingServiceLog.getPurchases(extras))
        }
    }
}

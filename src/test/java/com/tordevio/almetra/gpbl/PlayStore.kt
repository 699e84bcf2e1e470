/*
 * Shared by the billing tests. installPlayStore registers the local billing service under the Play
 * Store package so the client's bind intent reaches it. endBilling stops what a test started.
 */
package com.tordevio.almetra.gpbl

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import app.core.BillingRepository
import app.core.ProcessLifecycle
import com.android.vending.billing.InAppBillingService
import com.tordevio.almetra.AIChatApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The device has the Play Store: its billing service (the stand-in) answers the bind intent. */
fun installPlayStore(app: Application) {
    val component = ComponentName("com.android.vending", InAppBillingService::class.java.name)
    val action = "com.android.vending.billing.InAppBillingService.BIND"
    // The service entry and its intent filter make the bind action resolve to this component.
    shadowOf(app.packageManager).addServiceIfNotPresent(component)
    shadowOf(app.packageManager).addIntentFilterForService(component, IntentFilter(action))
    // The binder comes from a created InAppBillingService, and bindService hands it back for this
    // exact intent.
    val binder = Robolectric.buildService(InAppBillingService::class.java).create().get().onBind(null)
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
        Intent(action).setPackage("com.android.vending").setComponent(component), component, binder
    )
}

/**
 * Ends the billing a test brought up: the repository's refreshes and server syncs stop (in the app it lasts as long as
 * the process), the billing connection closes, and the next app builds its own billing lifecycle.
 */
fun endBilling(app: AIChatApplication, repository: BillingRepository?) {
    // The repository's scope is private, so it is read by reflection and cancelled to stop its
    // refreshes and syncs.
    repository?.let { (BillingRepository::class.java.getDeclaredField("scope").apply { isAccessible = true }.get(it) as CoroutineScope).cancel() }
    app.billingClientLifecycle.onDestroy(ProcessLifecycle.instance)
    // Clearing the singleton makes the next getInstance build a new lifecycle.
    BillingClientLifecycle.instance = null
}

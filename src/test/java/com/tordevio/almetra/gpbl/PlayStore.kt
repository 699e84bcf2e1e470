package com.tordevio.almetra.gpbl

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import app.core.BillingRepository
import com.android.vending.billing.InAppBillingService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The device has the Play Store: its billing service (the stand-in) answers the bind intent. */
fun installPlayStore(app: Application) {
    val component = ComponentName("com.android.vending", InAppBillingService::class.java.name)
    val action = "com.android.vending.billing.InAppBillingService.BIND"
    shadowOf(app.packageManager).addServiceIfNotPresent(component)
    shadowOf(app.packageManager).addIntentFilterForService(component, IntentFilter(action))
    val binder = Robolectric.buildService(InAppBillingService::class.java).create().get().onBind(null)
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
        Intent(action).setPackage("com.android.vending").setComponent(component), component, binder
    )
}

/** Ends a repository the test brought up: its refreshes and server syncs stop (in the app it lasts as long as the process). */
fun BillingRepository.end() =
    (BillingRepository::class.java.getDeclaredField("scope").apply { isAccessible = true }.get(this) as CoroutineScope).cancel()

// Stand-in for the Google Play Store's in-app billing service interface (the AIDL
// com.android.vending.billing.IInAppBillingService that Play Billing binds to). Only the in-process
// form exists: asInterface returns the local service behind a binder, or null.
package com.android.vending.billing

import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.IInterface

interface IInAppBillingService : IInterface {
    fun isBillingSupported(apiVersion: Int, packageName: String, type: String): Int
    fun getSkuDetails(apiVersion: Int, packageName: String, type: String, skus: Bundle, extraParams: Bundle?): Bundle
    fun getBuyIntent(apiVersion: Int, packageName: String, sku: String, type: String, developerPayload: String?): Bundle
    fun getBuyIntentExtraParams(
        apiVersion: Int, packageName: String, sku: String, type: String, developerPayload: String?, extraParams: Bundle
    ): Bundle
    fun getPurchases(apiVersion: Int, packageName: String, type: String, continuationToken: String?, extraParams: Bundle?): Bundle

    abstract class Stub : Binder(), IInAppBillingService {
        init {
            attachInterface(this, DESCRIPTOR)
        }

        override fun asBinder(): IBinder = this

        companion object {
            const val DESCRIPTOR = "com.android.vending.billing.IInAppBillingService"

            /**
             * A binder from another process gives null here; AIDL's generated asInterface wraps it
             * in a proxy.
             */
            @JvmStatic
            fun asInterface(binder: IBinder?): IInAppBillingService? =
                binder?.queryLocalInterface(DESCRIPTOR) as? IInAppBillingService
        }
    }
}

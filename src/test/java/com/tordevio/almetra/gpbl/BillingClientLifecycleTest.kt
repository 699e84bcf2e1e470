/*
 * Tests BillingClientLifecycle against the local InAppBillingService. It covers connecting and
 * loading product details and purchases, reconnecting after a retryable setup error, not retrying
 * when the Play Store is absent, a purchase flow through ProxyBillingActivity, and the Room
 * purchase caches. Every test starts and ends with no lifecycle singleton and a reset service, so
 * each getInstance builds a new client. settle polls a condition while idling the UI, because
 * billing answers arrive on other threads, and connected is the common path to a ready client.
 */
package com.tordevio.almetra.gpbl

import android.app.Activity
import android.app.Application
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.core.AppContext
import app.core.ProductIds
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProxyBillingActivity
import com.android.vending.billing.InAppBillingService
import com.tordevio.almetra.ui.setting.TestUi
import com.tordevio.almetra.ui.sub.data.disk.db.OneTimePurchaseDetailCache
import com.tordevio.almetra.ui.sub.data.disk.db.OneTimePurchasesDatabase
import com.tordevio.almetra.ui.sub.data.disk.db.SubscriptionPurchaseDetailCache
import com.tordevio.almetra.ui.sub.data.disk.db.SubscriptionPurchasesDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BillingClientLifecycleTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * A bare owner whose LifecycleRegistry is never moved; the tests call onCreate and onDestroy
     * on the lifecycle themselves.
     */
    private val owner = object : LifecycleOwner {
        override val lifecycle = LifecycleRegistry(this)
    }

    @Before
    fun setUp() {
        BillingClientLifecycle.instance = null
        InAppBillingService.reset()
    }

    @After
    fun tearDown() {
        TestUi.end()
        // Destroying whatever instance a test built closes its connection before the singleton is
        // cleared.
        BillingClientLifecycle.instance?.onDestroy(owner)
        BillingClientLifecycle.instance = null
        InAppBillingService.reset()
    }

    /**
     * Polls for up to 10 seconds, idling the UI and sleeping 5 ms between checks, and throws with
     * a message once the deadline passes.
     */
    private fun settle(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "billing did not settle" }
            TestUi.idle(end)
            Thread.sleep(5)
        }
    }

    /**
     * installPlayStore must come before getInstance and onCreate so the bind finds the service.
     * The wait ends when the product state is set and no purchase query is still running.
     */
    private fun connected(): BillingClientLifecycle {
        installPlayStore(app)
        val lifecycle = BillingClientLifecycle.getInstance(ApplicationProvider.getApplicationContext())
        lifecycle.onCreate(owner)
        settle { lifecycle._subProductState.value != null && !lifecycle.isQueryingPurchases.get() }
        return lifecycle
    }

    @Test
    fun connectQueriesProductsAndPurchasesFromPlay() {
        val lifecycle = connected()
        assertTrue(lifecycle.billingClient.isReady())
        val product = lifecycle._subProductState.value!!.productDetails!!
        assertEquals(ProductIds.SUBSCRIPTION, product.productId)
        val prices = product.subscriptionOfferDetails!!.map { it.pricingPhases.pricingPhaseList.last().formattedPrice }
        // Three offers are expected, and the last pricing phase of each carries its price: 9.99
        // for the first and 59.99 for the other two.
        assertEquals(listOf("$9.99", "$59.99", "$59.99"), prices)
        assertEquals(emptyList<Any>(), lifecycle.purchases.value)

        lifecycle.onDestroy(owner)
        // After onDestroy the client reports connection state 3 and holds no service.
        assertEquals(3, lifecycle.billingClient.connectionState)
        assertNull(lifecycle.billingClient.service)
    }

    @Test
    fun retryableSetupErrorReconnectsThreeTimes() {
        installPlayStore(app)
        InAppBillingService.outage = true
        val lifecycle = BillingClientLifecycle.getInstance(ApplicationProvider.getApplicationContext())
        lifecycle.onCreate(owner)
        // Four bound connections means the first attempt plus three retries, and the extra idle
        // rounds below give a fifth attempt time to appear.
        settle { shadowOf(app).boundServiceConnections.size == 4 && !lifecycle.isConnecting.get() }
        repeat(20) { TestUi.idle(); Thread.sleep(5) }
        assertEquals(4, shadowOf(app).boundServiceConnections.size)
        // The last result keeps code -1, and the retry count is back at 0 once the retries stop.
        assertEquals(-1, lifecycle.lastBillingResult!!.responseCode)
        assertEquals(0, lifecycle.connectRetryCount.get())
    }

    @Test
    fun missingPlayStoreIsNotRetried() {
        // installPlayStore is not called here, so the client gets code 3 without binding anything
        // and never retries.
        val lifecycle = BillingClientLifecycle.getInstance(ApplicationProvider.getApplicationContext())
        lifecycle.onCreate(owner)
        settle { lifecycle.lastBillingResult != null }
        assertEquals(3, lifecycle.lastBillingResult!!.responseCode)
        assertEquals(0, shadowOf(app).boundServiceConnections.size)
        assertEquals(0, lifecycle.connectRetryCount.get())
    }

    @Test
    fun purchaseFlowIsAnsweredUnpaidAndATestPurchaseIsKept() {
        val lifecycle = connected()
        val results = CopyOnWriteArrayList<Any>()
        // An unconfined scope collects purchase events as they are emitted into a copy-on-write
        // list that the test thread reads.
        val scope = CoroutineScope(Dispatchers.Unconfined)
        scope.launch { lifecycle.purchaseEvents.collect { results.add(it) } }

        val activity = TestUi.keep(Robolectric.buildActivity(Activity::class.java).setup())
        val product = lifecycle._subProductState.value!!.productDetails!!
        val params = BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(product)
                .setOfferToken(product.subscriptionOfferDetails!![0].offerToken).build()
        )).build()
        assertEquals(0, lifecycle.launchBillingFlow(activity, params).responseCode)
        // launchBillingFlow only starts ProxyBillingActivity; building that activity below is what
        // carries the flow to the billing service.
        val proxy = shadowOf(activity).nextStartedActivity
        assertEquals(ProxyBillingActivity::class.java.name, proxy.component!!.className)
        TestUi.keep(Robolectric.buildActivity(ProxyBillingActivity::class.java, proxy).setup())
        settle { results.any { it is BillingResult } }
        // The service answers the flow with code 1 and no purchase, so the purchase list stays
        // empty.
        assertEquals(1, (results.first { it is BillingResult } as BillingResult).responseCode)
        assertEquals(emptyList<Any>(), lifecycle.purchases.value)

        // A purchase set on the service by hand returns its token, and the lifecycle picks it up
        // without a new flow.
        val token = InAppBillingService.setPurchase(app, ProductIds.SUBSCRIPTION)
        settle { lifecycle.purchases.value.isNotEmpty() }
        assertEquals(token, lifecycle.purchases.value.single().purchaseToken)
        scope.cancel()
    }

    @Test
    fun purchaseCachesStoreAndClear() {
        val oneTime = Room.inMemoryDatabaseBuilder(app, OneTimePurchasesDatabase::class.java).allowMainThreadQueries().build()
        val dao = oneTime.purchaseDao()
        dao.insertPurchase(OneTimePurchaseDetailCache("t1", "one_time_test1", "{}"))
        // A second insert with the same token replaces the first row, so only the newer JSON is
        // read back.
        dao.insertPurchase(OneTimePurchaseDetailCache("t1", "one_time_test1", "{\"a\":1}"))
        assertEquals(listOf(OneTimePurchaseDetailCache("t1", "one_time_test1", "{\"a\":1}")), dao.getPurchases())
        dao.deletePurchases()
        assertEquals(emptyList<Any>(), dao.getPurchases())
        oneTime.close()

        val subs = Room.inMemoryDatabaseBuilder(app, SubscriptionPurchasesDatabase::class.java).allowMainThreadQueries().build()
        subs.subscriptionDao().insertSubscription(SubscriptionPurchaseDetailCache("t2", ProductIds.SUBSCRIPTION, "{}"))
        assertEquals("t2", subs.subscriptionDao().getSubscriptions().single().purchaseToken)
        // clearAllTables empties the subscription cache, as deletePurchases emptied the one-time
        // cache.
        subs.clearAllTables()
        assertEquals(emptyList<Any>(), subs.subscriptionDao().getSubscriptions())
        subs.close()
    }
}

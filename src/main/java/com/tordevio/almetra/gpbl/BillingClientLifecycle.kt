/*
 * Manages one billing client connection and the subscription data read through it, acting as a
 * lifecycle observer and as the listener for every billing callback it starts. onCreate builds the
 * client and calls startConnection, which binds the billing service; onSetupFinished then queries
 * subscription product details and subscription purchases, whose callbacks fill StateFlows or hand
 * purchases to handlePurchases on externalScope. Each operation pairs an AtomicBoolean, taken with
 * compareAndSet so only one request of its kind runs, with an AtomicInteger that caps automatic
 * retries at three. launchBillingFlow checks a purchase against the client's feature flags, packs
 * the extras into a Bundle and starts ProxyBillingActivity with the returned buy intent.
 * billingClient is lateinit and set only in onCreate, so onCreate has to run before any other
 * method touches the client.
 */
package com.tordevio.almetra.gpbl

import android.app.Activity
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.core.AppContext
import app.core.BillingClient
import app.core.BillingClientStateListener
import app.core.BillingFlowParams
import app.core.BillingResult
import app.core.BillingResults
import app.core.BillingServiceCall
import app.core.BillingServiceConnection
import app.core.BillingServiceLog
import app.core.BillingTrace
import app.core.BuyIntentExtraParamsCall
import app.core.ImmutableList
import app.core.ListenerTimeoutTask
import app.core.LogBillingResultBuilder
import app.core.ProductDetails
import app.core.ProductDetailsParams
import app.core.ProductDetailsQuery
import app.core.ProductDetailsQueryBuilder
import app.core.ProductDetailsResponseListener
import app.core.ProductIds
import app.core.ProductQuery
import app.core.ProductQueryBuilder
import app.core.PurchasesResponseListener
import app.core.PurchasesUpdatedListener
import app.core.ReceiverCompat
import app.core.RegularImmutableList
import app.core.SkuDetailsCall
import app.core.SkuDetailsResponseListener
import app.core.SkuQuery
import app.core.SkuQueryBuilder
import app.core.SubProduct
import app.core.SubscriptionReporter
import app.core.TrackEvent
import app.core.handlePurchases
import app.core.isResponseOk
import app.core.isRetryable
import app.core.isServiceUnavailable
import app.core.isSuccessful
import app.core.updatePurchaseState
import com.android.billingclient.api.ProxyBillingActivity
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.util.Arrays
import java.util.concurrent.CancellationException
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * Instances come from getInstance. The object itself is the callback passed to BillingClient,
 * BillingServiceConnection and the service calls, so every response lands in its own override
 * methods. externalScope uses a SupervisorJob, so one failing handlePurchases or
 * updatePurchaseState coroutine does not cancel the others launched on it.
 */
class BillingClientLifecycle private constructor(
    val context: Context = AppContext.get(),
    val externalScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
) : DefaultLifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener,
    ProductDetailsResponseListener, SkuDetailsResponseListener, PurchasesResponseListener {

    companion object {
        @Volatile
        @JvmField
        var instance: BillingClientLifecycle? = null

        /**
         * 订阅品 sku
         */
        @JvmField
        val subscriptionSkus: List<String> = listOf(ProductIds.SUBSCRIPTION, "sub_test2")

        init {
            listOf("one_time_test1")
        }

        /**
         * Double-checked creation: the context argument matters only on the call that creates the
         * instance, and later calls return the existing object and ignore it.
         */
        @JvmStatic
        fun getInstance(context: Context = AppContext.get()): BillingClientLifecycle =
            instance ?: synchronized(this) { instance ?: BillingClientLifecycle(context).also { instance = it } }
    }

    /**
     * Assigned a fresh BillingClient each time onCreate runs; reading it before then, as start,
     * launchBillingFlow or the query methods do, throws UninitializedPropertyAccessException.
     */
    lateinit var billingClient: BillingClient

    /**
     * Result of the latest setup attempt, saved by onSetupFinished. onBillingServiceDisconnected
     * reconnects only when this result fails isResponseOk, so a drop after a successful setup is
     * left to the not-ready branch of the next query call.
     */
    var lastBillingResult: BillingResult? = null

    /**
     * Replay of 0: a collector sees only values emitted after it subscribes.
     */
    val purchaseEvents = MutableSharedFlow<Any>(0)

    /**
     * Read-only view of this state, exposed again through productsFlow.
     */
    val _productDetailsState = MutableStateFlow<List<ProductDetails>>(emptyList())
    val _productDetailsFlow: StateFlow<List<ProductDetails>> = _productDetailsState.asStateFlow()

    /**
     * Latest SubProduct for "sub_test2" and for ProductIds.SUBSCRIPTION. handleProductDetails puts
     * ProductDetails in the first constructor slot, while handleSkuDetails puts SkuDetails from
     * the fallback query in the second, so each written value carries exactly one of the two.
     */
    val _subTestProductState = MutableStateFlow<SubProduct?>(null)
    val _subProductState = MutableStateFlow<SubProduct?>(null)

    /**
     * True from the moment querySubscriptionDetails takes its flag until onProductDetailsResponse,
     * or the not-ready branch of the query, clears it.
     */
    val _isQueryingSubsState = MutableStateFlow(false)
    val _isQueryingSubsFlow: StateFlow<Boolean> = _isQueryingSubsState

    /**
     * Raised by startConnection when it takes isConnecting and lowered only in onSetupFinished, so
     * a bind that never reports back leaves it true.
     */
    val _isConnectingState = MutableStateFlow(false)
    val _isConnectingFlow: StateFlow<Boolean> = _isConnectingState

    /**
     * Tells whether a connection attempt is pending, not whether the client is connected.
     */
    val connectionState: StateFlow<Boolean> get() = _isConnectingFlow
    val productsFlow: StateFlow<List<ProductDetails>> get() = _productDetailsFlow

    /** The subscription purchases handlePurchases last kept. */
    val purchases = MutableStateFlow<List<Purchase>>(emptyList())
    val purchasesFlow: StateFlow<List<Purchase>> get() = purchases

    /**
     * Passes true so the connect retry counter starts again from zero.
     */
    fun start() = startConnection(true)

    /**
     * Retry counters for connect, product details and purchases. The matching callback increments
     * on a retryable failure and calls again with renew or isInit false; once the count has
     * reached 3 it is reset to 0 and no retry is made. Example: the first attempt fails, the count
     * goes 1, 2, 3 over three retries, and the fourth failure resets it to 0, giving four attempts
     * in all.
     */
    val connectRetryCount = AtomicInteger(0)
    /**
     * Guards taken with compareAndSet(false, true) turn an overlapping call of the same operation
     * into a no-op; each is released by its operation's callback, or at once when the client is
     * not ready.
     */
    val isConnecting = AtomicBoolean(false)

    val productDetailRetryCount = AtomicInteger(0)
    val isQueryingProductDetails = AtomicBoolean(false)

    val purchaseRetryCount = AtomicInteger(0)
    val isQueryingPurchases = AtomicBoolean(false)

    /**
     * Source label of the latest accepted product details query, sent with every
     * SubscriptionReporter event. onSetupFinished and the retry path pass it back in, so it stays
     * "cold_launch" until querySubscriptionDetails accepts a different value.
     */
    var fromSource: String = "cold_launch"

    override fun onResume(owner: LifecycleOwner) {
    }

    /**
     * 发起购买操作
     */
    fun launchBillingFlow(
        activity: Activity,
        params: BillingFlowParams
    ): BillingResult {
        if (!billingClient.isReady()) {
            // Local-debug flavor check for the log "启动购买流程, BillingClient is not ready"
            "debug_for_local" == (if (!TextUtils.isEmpty("google_play")) "google_play" else "")
        }
        // Every rejected launch below follows one pattern: log a failure with a numbered reason
        // and operation 2, pass the result to client.postPurchasesUpdated, and return it from the
        // run block so the tracking after it still happens.
        val client = billingClient
        val result: BillingResult = run result@{
            if (!client.isReady()) {
                val disconnected = BillingResults.SERVICE_DISCONNECTED
                client.eventLogger.logFailure(LogBillingResultBuilder.failure(2, 2, disconnected))
                client.postPurchasesUpdated(disconnected)
                return@result disconnected
            }
            // Only the first SkuDetails, or failing that the first ProductDetailsParams, supplies
            // productId and productType; SkuDetails win when both lists have entries. If both
            // lists are empty, the !! below throws NullPointerException before any result is
            // built.
            val skuDetailsList = ArrayList<SkuDetails>()
            skuDetailsList.addAll(params.skuDetailsList)
            val productDetailsParamsList = params.productDetailsParamsList
            val skuIterator = skuDetailsList.iterator()
            val skuDetails: SkuDetails? = if (skuIterator.hasNext()) skuIterator.next() else null
            val productIterator = productDetailsParamsList.iterator()
            val productDetailsParams: ProductDetailsParams? =
                if (productIterator.hasNext()) productIterator.next() else null
            val productId: String
            val productType: String
            if (skuDetails != null) {
                productId = skuDetails.sku
                productType = skuDetails.type
            } else {
                val productDetails = productDetailsParams!!.productDetails
                productId = productDetails.productId
                productType = productDetails.productType
            }
            // A "subs" item is refused when the client reports no subscription support, whichever
            // list it came from.
            if (productType == "subs" && !client.subscriptionsSupported) {
                Log.isLoggable("BillingClient", 5)
                val unsupported = BillingResults.SUBSCRIPTIONS_NOT_SUPPORTED
                client.eventLogger.logFailure(LogBillingResultBuilder.failure(9, 2, unsupported))
                client.postPurchasesUpdated(unsupported)
                return@result unsupported
            }
            val updateParams = params.subscriptionUpdateParams
            // True when any optional purchase parameter is present. Example: accountId "u1" with
            // everything else unset gives true, and a client without buyIntentExtraParamsSupported
            // then fails with SUBSCRIPTION_UPDATE_NOT_SUPPORTED.
            val hasExtraParams = !(params.accountId == null && params.profileId == null
                    && updateParams.originalExternalTransactionId == null
                    && updateParams.replacementMode() == 0 && updateParams.prorationMode() == 0
                    && !params.vrPurchaseFlow && !params.offerPersonalized)
            if (hasExtraParams && !client.buyIntentExtraParamsSupported) {
                Log.isLoggable("BillingClient", 5)
                val unsupported = BillingResults.SUBSCRIPTION_UPDATE_NOT_SUPPORTED
                client.eventLogger.logFailure(LogBillingResultBuilder.failure(18, 2, unsupported))
                client.postPurchasesUpdated(unsupported)
                return@result unsupported
            } else if (skuDetailsList.size > 1 && !client.multiItemSupported) {
                Log.isLoggable("BillingClient", 5)
                val unsupported = BillingResults.MULTI_ITEM_NOT_SUPPORTED
                client.eventLogger.logFailure(LogBillingResultBuilder.failure(19, 2, unsupported))
                client.postPurchasesUpdated(unsupported)
                return@result unsupported
            } else if (!productDetailsParamsList.isEmpty() && !client.productDetailsSupported) {
                Log.isLoggable("BillingClient", 5)
                val unsupported = BillingResults.PRODUCT_DETAILS_NOT_SUPPORTED
                client.eventLogger.logFailure(LogBillingResultBuilder.failure(20, 2, unsupported))
                client.postPurchasesUpdated(unsupported)
                return@result unsupported
            }
            // Reaching the branch without extra-params support implies hasExtraParams was false,
            // since the check above would otherwise have returned, so nothing requested is lost
            // there.
            val extraParamsSupported = client.buyIntentExtraParamsSupported
            val handler = client.uiThreadHandler
            val future: Future<*>?
            if (extraParamsSupported) {
                val enablePendingPurchases = client.pendingPurchasesEnabled
                val enableAlternativeBilling = client.alternativeBillingEnabled
                val bundle = Bundle()
                bundle.putString("playBillingLibraryVersion", client.libraryVersion)
                // Both modes share the "prorationMode" key and prorationMode wins: with
                // prorationMode 2 and replacementMode 5, the bundle holds 2.
                if (updateParams.prorationMode() != 0) {
                    bundle.putInt("prorationMode", updateParams.prorationMode())
                } else if (updateParams.replacementMode() != 0) {
                    bundle.putInt("prorationMode", updateParams.replacementMode())
                }
                // TextUtils.isEmpty covers both null and "", so an absent id adds no key at all.
                if (!TextUtils.isEmpty(params.accountId)) {
                    bundle.putString("accountId", params.accountId)
                }
                if (!TextUtils.isEmpty(params.profileId)) {
                    bundle.putString("obfuscatedProfileId", params.profileId)
                }
                if (params.offerPersonalized) {
                    bundle.putBoolean("isOfferPersonalizedByDeveloper", true)
                }
                if (!TextUtils.isEmpty(null)) {
                    bundle.putStringArrayList(
                        "skusToReplace",
                        ArrayList(Arrays.asList(*arrayOf<String?>(null)))
                    )
                }
                if (!TextUtils.isEmpty(updateParams.oldPurchaseToken)) {
                    bundle.putString("oldSkuPurchaseToken", updateParams.oldPurchaseToken)
                }
                if (!TextUtils.isEmpty(null)) {
                    bundle.putString("oldSkuPurchaseId", null)
                }
                if (!TextUtils.isEmpty(updateParams.originalExternalTransactionId)) {
                    bundle.putString(
                        "originalExternalTransactionId",
                        updateParams.originalExternalTransactionId
                    )
                }
                if (!TextUtils.isEmpty(null)) {
                    bundle.putString("paymentsPurchaseParams", null)
                }
                if (enablePendingPurchases) {
                    bundle.putBoolean("enablePendingPurchases", true)
                }
                if (enableAlternativeBilling) {
                    bundle.putBoolean("enableAlternativeBilling", true)
                }
                // SkuDetails path: every list except skuDetailsTokens gets one entry per
                // SkuDetails, keeping indexes aligned with skuDetailsList, and goes into the
                // bundle only if at least one entry is non-empty or nonzero. skuDetailsTokens
                // collects only non-empty tokens, so its indexes need not line up.
                if (!skuDetailsList.isEmpty()) {
                    val skuDetailsTokens = ArrayList<String>()
                    val offerIdTokens = ArrayList<String>()
                    val offerIds = ArrayList<String>()
                    val offerTypes = ArrayList<Int>()
                    val serializedDocids = ArrayList<String>()
                    var hasOfferIdToken = false
                    var hasOfferId = false
                    var hasOfferType = false
                    var hasSerializedDocid = false
                    for (details in skuDetailsList) {
                        val empty = details.b.optString("skuDetailsToken").isEmpty()
                        val json = details.b
                        if (!empty) {
                            skuDetailsTokens.add(json.optString("skuDetailsToken"))
                        }
                        // An empty offerIdToken falls back to the "offer_id_token" key before
                        // being recorded.
                        var offerIdToken = json.optString("offerIdToken")
                        if (offerIdToken.isEmpty()) {
                            offerIdToken = json.optString("offer_id_token")
                        }
                        val offerId = json.optString("offer_id")
                        val offerType = json.optInt("offer_type")
                        val serializedDocid = json.optString("serializedDocid")
                        offerIdTokens.add(offerIdToken)
                        hasOfferIdToken = hasOfferIdToken or !TextUtils.isEmpty(offerIdToken)
                        offerIds.add(offerId)
                        hasOfferId = hasOfferId or !TextUtils.isEmpty(offerId)
                        offerTypes.add(offerType)
                        hasOfferType = hasOfferType or (offerType != 0)
                        hasSerializedDocid = hasSerializedDocid or !TextUtils.isEmpty(serializedDocid)
                        serializedDocids.add(serializedDocid)
                    }
                    if (!skuDetailsTokens.isEmpty()) {
                        bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens)
                    }
                    if (hasOfferIdToken) {
                        bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens)
                    }
                    if (hasOfferId) {
                        bundle.putStringArrayList("SKU_OFFER_ID_LIST", offerIds)
                    }
                    if (hasOfferType) {
                        bundle.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes)
                    }
                    if (hasSerializedDocid) {
                        bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocids)
                    }
                    // The first item already travels as productId, so only indexes 1 onward go
                    // into the additional lists; three SkuDetails give two entries in each.
                    if (skuDetailsList.size > 1) {
                        val additionalSkus = ArrayList<String>(skuDetailsList.size - 1)
                        val additionalSkuTypes = ArrayList<String>(skuDetailsList.size - 1)
                        for (index in 1 until skuDetailsList.size) {
                            additionalSkus.add(skuDetailsList[index].sku)
                            additionalSkuTypes.add(skuDetailsList[index].type)
                        }
                        bundle.putStringArrayList("additionalSkus", additionalSkus)
                        bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes)
                    }
                } else {
                    // Reaching this branch means skuDetailsList is empty, so
                    // productDetailsParamsList has at least one entry (the earlier !! would have
                    // thrown otherwise) and size - 1 is never negative.
                    val additionalSkus = ArrayList<String>(productDetailsParamsList.size - 1)
                    val additionalSkuTypes = ArrayList<String>(productDetailsParamsList.size - 1)
                    val skuDetailsTokens = ArrayList<String>()
                    val offerTokens = ArrayList<String>()
                    val serializedDocids = ArrayList<String>()
                    // Unlike the SkuDetails path, empty serializedDocid values are skipped here,
                    // so SKU_SERIALIZED_DOCID_LIST can be shorter than the product list, while
                    // offerTokens keeps one entry per product.
                    for (index in 0 until productDetailsParamsList.size) {
                        val entry = productDetailsParamsList[index]
                        val details = entry.productDetails
                        if (!details.skuDetailsToken.isEmpty()) {
                            skuDetailsTokens.add(details.skuDetailsToken)
                        }
                        offerTokens.add(entry.offerToken)
                        val serializedDocid = details.serializedDocid
                        if (!TextUtils.isEmpty(serializedDocid)) {
                            serializedDocids.add(serializedDocid)
                        }
                        if (index > 0) {
                            additionalSkus.add(productDetailsParamsList[index].productDetails.productId)
                            additionalSkuTypes.add(productDetailsParamsList[index].productDetails.productType)
                        }
                    }
                    // Put unconditionally, so on this path the offerTokenSupported check below
                    // always applies.
                    bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerTokens)
                    if (!skuDetailsTokens.isEmpty()) {
                        bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens)
                    }
                    if (!serializedDocids.isEmpty()) {
                        bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocids)
                    }
                    if (!additionalSkus.isEmpty()) {
                        bundle.putStringArrayList("additionalSkus", additionalSkus)
                        bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes)
                    }
                }
                // Checked only after the bundle is built because the key can come from either
                // path.
                if (bundle.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !client.offerTokenSupported) {
                    val unsupported = BillingResults.OFFER_TOKEN_NOT_SUPPORTED
                    client.eventLogger.logFailure(LogBillingResultBuilder.failure(21, 2, unsupported))
                    client.postPurchasesUpdated(unsupported)
                    return@result unsupported
                }
                // skuPackageName comes from the first SkuDetails when it has a non-empty
                // packageName, otherwise from the first ProductDetailsParams' json; packageNameSet
                // records whether either supplied one and feeds the billing type choice.
                val packageNameSet: Boolean
                if (skuDetails == null || TextUtils.isEmpty(skuDetails.b.optString("packageName"))) {
                    if (productDetailsParams != null) {
                        val productDetails = productDetailsParams.productDetails
                        if (!TextUtils.isEmpty(productDetails.json.optString("packageName"))) {
                            bundle.putString("skuPackageName", productDetails.json.optString("packageName"))
                            packageNameSet = true
                        } else {
                            packageNameSet = false
                        }
                    } else {
                        packageNameSet = false
                    }
                } else {
                    bundle.putString("skuPackageName", skuDetails.b.optString("packageName"))
                    packageNameSet = true
                }
                if (!TextUtils.isEmpty(null)) {
                    bundle.putString("accountName", null)
                }
                // If the launching activity's intent carries PROXY_PACKAGE, that package and its
                // installed versionName are forwarded; a package that is not installed is sent
                // with the version "package not found".
                val intent = activity.intent
                if (intent == null) {
                    Log.isLoggable("BillingClient", 5)
                } else if (!TextUtils.isEmpty(intent.getStringExtra("PROXY_PACKAGE"))) {
                    val proxyPackage = intent.getStringExtra("PROXY_PACKAGE")
                    bundle.putString("proxyPackage", proxyPackage)
                    try {
                        bundle.putString(
                            "proxyPackageVersion",
                            client.context.packageManager.getPackageInfo(proxyPackage!!, 0).versionName
                        )
                    } catch (e: PackageManager.NameNotFoundException) {
                        bundle.putString("proxyPackageVersion", "package not found")
                    }
                }
                // Chosen in priority order: 17 when product details are used and supported, then
                // 15 when a package name was set and supported, then 9 with pending purchases
                // enabled, else 6. Example: a SkuDetails purchase with a packageName, on a client
                // that supports package names but not product details, gets 15.
                val billingType =
                    if (client.productDetailsSupported && !productDetailsParamsList.isEmpty()) 17
                    else if (client.packageNameSupported && packageNameSet) 15
                    else if (client.pendingPurchasesEnabled) 9
                    else 6
                // Submitted with a 5000 ms timeout and no timeout task; the result is awaited
                // right below.
                future = client.submit(
                    BuyIntentExtraParamsCall(client, billingType, productId, productType, params, bundle),
                    5000L,
                    null,
                    handler
                )
            } else {
                // Mode 1 is sent without a bundle, carrying only the first item's id and type.
                future = client.submit(
                    BillingServiceCall(client, productId, productType, 1),
                    5000L,
                    null,
                    handler
                )
            }
            // future.get blocks the calling thread for up to 5000 ms. A null future makes the !!
            // throw NullPointerException inside this try, so it ends as SERVICE_DISCONNECTED
            // through the generic catch.
            try {
                val bundle = future!!.get(5000L, TimeUnit.MILLISECONDS) as Bundle
                // Code and message are read from the returned bundle; any nonzero code is returned
                // as-is as the failure.
                val responseCode = BillingServiceLog.getResponseCode(bundle, "BillingClient")
                val debugMessage = BillingServiceLog.getDebugMessage(bundle, "BillingClient")
                if (responseCode != 0) {
                    Log.isLoggable("BillingClient", 5)
                    val builder = BillingResult.newBuilder()
                    builder.responseCode = responseCode
                    builder.debugMessage = debugMessage
                    val failure = builder.build()
                    client.eventLogger.logFailure(LogBillingResultBuilder.failure(3, 2, failure))
                    client.postPurchasesUpdated(failure)
                    return@result failure
                }
                // OK afterwards only means the purchase screen was started; the purchase outcome
                // is not part of this return value.
                val intent = Intent(activity, ProxyBillingActivity::class.java)
                intent.putExtra("BUY_INTENT", bundle.getParcelable<PendingIntent>("BUY_INTENT"))
                activity.startActivity(intent)
            } catch (e: TimeoutException) {
                Log.isLoggable("BillingClient", 5)
                val timeout = BillingResults.SERVICE_TIMEOUT
                client.eventLogger.logFailure(LogBillingResultBuilder.failure(4, 2, timeout))
                client.postPurchasesUpdated(timeout)
                return@result timeout
            } catch (e: CancellationException) {
                Log.isLoggable("BillingClient", 5)
                val timeout = BillingResults.SERVICE_TIMEOUT
                client.eventLogger.logFailure(LogBillingResultBuilder.failure(4, 2, timeout))
                client.postPurchasesUpdated(timeout)
                return@result timeout
            } catch (e: Exception) {
                Log.isLoggable("BillingClient", 5)
                val disconnected = BillingResults.SERVICE_DISCONNECTED
                client.eventLogger.logFailure(LogBillingResultBuilder.failure(5, 2, disconnected))
                client.postPurchasesUpdated(disconnected)
                return@result disconnected
            }
            BillingResults.OK
        }
        // Runs after the run block for every outcome, so each launch, early rejections included,
        // emits one billing_launch_purchase_done event with its response code.
        val launchDoneProperties: (TrackEvent) -> Unit = { event ->
            event.putProperty("response_code", result.responseCode)
        }
        val trackerWrapper = TrackEvent()
        trackerWrapper.eventName = "TechStatistics"
        trackerWrapper.setAction("billing_launch_purchase_done")
        launchDoneProperties(trackerWrapper)
        trackerWrapper.track()
        val message = "启动购买流程, BillingResponse $result"
        // Local-debug flavor check for the log of the message above
        "debug_for_local" == (if (!TextUtils.isEmpty("google_play")) "google_play" else "")
        return result
    }

    /**
     * Each call replaces billingClient with a new client, and startConnection(true) restarts the
     * connect retry count.
     */
    override fun onCreate(owner: LifecycleOwner) {
        // Local-debug flavor check for the log "ON_CREATE"
        "debug_for_local" == (if (TextUtils.isEmpty("google_play")) "" else "google_play")
        val context = this.context
        if (context == null) {
            throw IllegalArgumentException("Please provide a valid Context.")
        }
        val client = BillingClient(context, this)
        billingClient = client
        if (!client.isReady()) {
            startConnection(true)
        }
    }

    /**
     * 此方法在您的应用与 Billing Library 之间的服务意外断开连接时调用
     */
    override fun onBillingServiceDisconnected() {
        // Local-debug flavor check for the log "连接断开"
        "debug_for_local" == (if (TextUtils.isEmpty("google_play")) "" else "google_play")
        // Tracked on every disconnect, whether or not a reconnect follows.
        val trackerWrapper = TrackEvent()
        trackerWrapper.eventName = "TechStatistics"
        trackerWrapper.setAction("billing_service_disconnected")
        trackerWrapper.track()
        // Reconnects with isInit false so the count keeps growing across disconnects; at 3 it
        // resets and stops. A disconnect after a successful setup skips this block entirely.
        if (!lastBillingResult.isResponseOk()) {
            if (connectRetryCount.get() >= 3) {
                connectRetryCount.set(0)
            } else {
                connectRetryCount.incrementAndGet()
                startConnection(false)
            }
        }
    }

    /**
     * 当 Google Play 客户端成功连接时调用
     */
    override fun onSetupFinished(billingResult: BillingResult) {
        // Both connecting flags are cleared first so the startConnection(false) retry below can
        // take isConnecting again. startConnection may call back here synchronously, so a run of
        // retries can nest up to three calls deep.
        lastBillingResult = billingResult
        isConnecting.set(false)
        _isConnectingState.value = false
        val responseCode = billingResult.responseCode
        BillingTrace.log("连接完成: $billingResult")
        val retryCount = connectRetryCount.get()
        val setupProperties: (TrackEvent) -> Unit = { event ->
            event.putProperty("response_code", billingResult.responseCode)
            event.putProperty("retry_count", retryCount)
        }
        val trackerWrapper = TrackEvent()
        trackerWrapper.eventName = "TechStatistics"
        trackerWrapper.setAction("billing_setup_finish")
        setupProperties(trackerWrapper)
        trackerWrapper.track()

        // Both queries pass renew true, resetting their retry counters, and reuse the last
        // fromSource.
        if (responseCode == 0) {
            BillingTrace.log("连接成功, 查询商品详情和购买详情")
            querySubscriptionDetails(fromSource, true)
            querySubscriptionPurchases(true)
        } else if (billingResult.isRetryable()) {
            BillingTrace.log("连接失败, 重试连接")
            if (connectRetryCount.get() >= 3) {
                connectRetryCount.set(0)
            } else {
                connectRetryCount.incrementAndGet()
                startConnection(false)
            }
        } else {
            BillingTrace.log("连接失败, 无法重试连接的错误")
        }
    }

    override fun onPause(owner: LifecycleOwner) {
    }

    override fun onProductDetailsResponse(
        billingResult: BillingResult,
        productDetailsList: ArrayList<ProductDetails>
    ) {
        // The flag is cleared before any retry below, which needs it free to proceed.
        isQueryingProductDetails.set(false)
        _isQueryingSubsState.value = false
        val retryCount = productDetailRetryCount.get()
        val size = productDetailsList.size
        BillingTrace.log("商品详情返回 $billingResult, 列表大小：$size, 重试次数：$retryCount")
        // The whole list's toString goes into a single tracking property.
        val rawProductDetailsJson = productDetailsList.toString()
        val responseProperties: (TrackEvent) -> Unit = { event ->
            event.putProperty("response_code", billingResult.responseCode)
            event.putProperty("raw_product_details_json", rawProductDetailsJson)
            event.putProperty("retry_count", retryCount)
        }
        val trackerWrapper = TrackEvent()
        trackerWrapper.eventName = "TechStatistics"
        trackerWrapper.setAction("billing_product_detail_response")
        responseProperties(trackerWrapper)
        trackerWrapper.track()
        // Response code -2 is not reported as a failure here because it takes the SkuDetails
        // fallback below, whose own callback reports failures.
        if (!billingResult.isSuccessful() && !setOf(-2).contains(billingResult.responseCode)) {
            SubscriptionReporter.report("subscription_product_request_failed", fromSource)
        }
        if (billingResult.isSuccessful()) {
            // Local-debug flavor check for the log "处理商品列表"
            "debug_for_local" == (if (!TextUtils.isEmpty("google_play")) "google_play" else "")
            if (productDetailsList.isEmpty()) {
                // Local-debug flavor check for the log "商品列表为空"
                "debug_for_local" == (if (!TextUtils.isEmpty("google_play")) "google_play" else "")
                handleProductDetails(emptyList())
            } else {
                handleProductDetails(productDetailsList)
            }
        } else if (setOf(-2).contains(billingResult.responseCode)) {
            // Local-debug flavor check for the log "兼容查询订阅商品详情"
            "debug_for_local" == (if (!TextUtils.isEmpty("google_play")) "google_play" else "")
            // Fallback query: asks for the same subscriptionSkus as "subs" through SkuDetailsCall
            // with a 30000 ms timeout and ListenerTimeoutTask 15. The results, and every early
            // failure in this block, arrive in onSkuDetailsResponse, which does not retry.
            val skuTracker = TrackEvent()
            skuTracker.eventName = "TechStatistics"
            skuTracker.setAction("billing_query_subscription_sku_detail_start")
            skuTracker.track()
            val skuQueryBuilder = SkuQueryBuilder(null)
            skuQueryBuilder.skuList = ArrayList(subscriptionSkus)
            skuQueryBuilder.skuType = "subs"
            // skuQuery takes its type and list from the builder values set just above.
            val skuQuery = SkuQuery(4, null)
            skuQuery.skuType = "subs"
            skuQuery.skuList = skuQueryBuilder.skuList
            val client = billingClient
            if (!client.isReady()) {
                val disconnected = BillingResults.SERVICE_DISCONNECTED
                client.eventLogger.logFailure(LogBillingResultBuilder.failure(2, 8, disconnected))
                onSkuDetailsResponse(disconnected, null)
            } else {
                val skuType = skuQuery.skuType
                val skuList = skuQuery.skuList
                if (TextUtils.isEmpty(skuType)) {
                    Log.isLoggable("BillingClient", 5)
                    val emptyType = BillingResults.EMPTY_SKU_TYPE
                    client.eventLogger.logFailure(LogBillingResultBuilder.failure(49, 8, emptyType))
                    onSkuDetailsResponse(emptyType, null)
                } else if (skuList == null) {
                    Log.isLoggable("BillingClient", 5)
                    val emptyList = BillingResults.EMPTY_SKU_LIST
                    client.eventLogger.logFailure(LogBillingResultBuilder.failure(48, 8, emptyList))
                    onSkuDetailsResponse(emptyList, null)
                } else if (client.submit(
                        SkuDetailsCall(client, skuType, skuList, this),
                        30000L,
                        ListenerTimeoutTask(client, this, 15),
                        client.responseHandler()
                    ) == null
                ) {
                    // A null from submit means the call was not queued, so the disconnected result
                    // is reported synchronously instead.
                    val failure = client.disconnectedResult()
                    client.eventLogger.logFailure(LogBillingResultBuilder.failure(25, 8, failure))
                    onSkuDetailsResponse(failure, null)
                }
            }
        } else if (billingResult.isRetryable()) {
            // Retries reuse fromSource and increment the counter, so at most three retries follow
            // the first query before the counter resets.
            BillingTrace.log("商品详情返回，可恢复错误")
            if (productDetailRetryCount.get() >= 3) {
                productDetailRetryCount.set(0)
            } else {
                productDetailRetryCount.incrementAndGet()
                querySubscriptionDetails(fromSource, false)
            }
        } else if (billingResult.isServiceUnavailable()) {
            // Unavailable and unknown errors are only logged; no retry runs and neither product
            // state changes.
            BillingTrace.log("商品详情返回，不可用的错误")
        } else {
            BillingTrace.log("商品详情返回，未知错误")
        }
    }

    /**
     * 确定完成购买操作的时间
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        BillingTrace.log("购买信息更新: $billingResult")
        val updateProperties: (TrackEvent) -> Unit = { event ->
            event.putProperty("response_code", billingResult.responseCode)
            event.putProperty("purchases_json", purchases.toString())
        }
        val trackerWrapper = TrackEvent()
        trackerWrapper.eventName = "TechStatistics"
        trackerWrapper.setAction("billing_product_purchase_update")
        updateProperties(trackerWrapper)
        trackerWrapper.track()
        // updatePurchaseState runs for every result, success or not, in its own coroutine;
        // handlePurchases is launched separately on success, and nothing orders the two coroutines
        // against each other on the IO dispatcher.
        externalScope.launch {
            updatePurchaseState(billingResult, this@BillingClientLifecycle, purchases)
        }
        if (billingResult.isSuccessful()) {
            if (purchases == null) {
                BillingTrace.log("onPurchasesUpdated: null purchase list")
                externalScope.launch {
                    handlePurchases(null, this@BillingClientLifecycle)
                }
            } else {
                externalScope.launch {
                    handlePurchases(purchases, this@BillingClientLifecycle)
                }
            }
        } else if (billingResult.isRetryable()) {
            // A retryable error starts a fresh purchase query with its counter reset, so repeated
            // updates can each start up to three more retries.
            querySubscriptionPurchases(true)
        } else {
            BillingTrace.log("购买信息更新: 其它错误")
        }
    }

    /**
     * 查询用户的购买情况
     */
    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchasesList: List<Purchase>) {
        // Released before the possible retry call below, which needs the flag free. Only
        // successful responses are tracked; failures are just logged.
        isQueryingPurchases.set(false)
        val retryCount = purchaseRetryCount.get()
        BillingTrace.log("购买信息返回,重试次数:$retryCount,result:$billingResult")
        if (billingResult.isSuccessful()) {
            val responseProperties: (TrackEvent) -> Unit = { event ->
                event.putProperty("response_code", billingResult.responseCode)
                event.putProperty("retry_count", retryCount)
                event.putProperty("purchases_json", purchasesList.toString())
            }
            val trackerWrapper = TrackEvent()
            trackerWrapper.eventName = "TechStatistics"
            trackerWrapper.setAction("billing_product_purchase_response")
            responseProperties(trackerWrapper)
            trackerWrapper.track()
            externalScope.launch {
                handlePurchases(purchasesList, this@BillingClientLifecycle)
            }
        } else if (billingResult.isRetryable()) {
            BillingTrace.log("购买详情返回，可恢复错误")
            if (purchaseRetryCount.get() >= 3) {
                purchaseRetryCount.set(0)
            } else {
                purchaseRetryCount.incrementAndGet()
                querySubscriptionPurchases(false)
            }
        } else if (billingResult.isServiceUnavailable()) {
            BillingTrace.log("购买详情返回，不可用的错误")
        } else {
            BillingTrace.log("购买详情返回，未知错误")
        }
    }

    /**
     * Callback for the SkuDetails fallback started in onProductDetailsResponse; unlike the other
     * callbacks it never retries.
     */
    override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: ArrayList<SkuDetails>?) {
        val size = skuDetailsList?.size
        val message = "兼容接口商品详情返回 $billingResult, 列表大小：$size"
        // Local-debug flavor check for the log of the message above
        "debug_for_local" == (if (!TextUtils.isEmpty("google_play")) "google_play" else "")
        val rawSkusDetailsJson = skuDetailsList?.toString()
        val responseProperties: (TrackEvent) -> Unit = { event ->
            event.putProperty("response_code", billingResult.responseCode)
            event.putProperty("raw_sku_details_json", rawSkusDetailsJson)
        }
        val trackerWrapper = TrackEvent()
        trackerWrapper.eventName = "TechStatistics"
        trackerWrapper.setAction("billing_sku_detail_response")
        responseProperties(trackerWrapper)
        trackerWrapper.track()

        // A null list counts as failure even with a successful code, and any failure is reported
        // with the current fromSource.
        if (billingResult.isSuccessful() && skuDetailsList != null) {
            // Local-debug flavor check for the log "处理 sku 商品列表"
            "debug_for_local" == (if (!TextUtils.isEmpty("google_play")) "google_play" else "")
            if (skuDetailsList.isEmpty()) {
                // Local-debug flavor check for the log "sku 商品列表为空"
                "debug_for_local" == (if (TextUtils.isEmpty("google_play")) "" else "google_play")
                handleSkuDetails(emptyList())
            } else {
                handleSkuDetails(skuDetailsList)
            }
        } else {
            SubscriptionReporter.report("subscription_product_request_failed", fromSource)
            // Local-debug flavor check for the log "商品详情返回，未知错误"
            "debug_for_local" == (if (TextUtils.isEmpty("google_play")) "" else "google_play")
        }
    }

    /**
     * Only "subs" entries with the two known ids update state; other ids and "inapp" entries are
     * ignored, and duplicates for one id leave the last. An empty list reports nothing and leaves
     * both states as they were.
     */
    fun handleProductDetails(productDetailsList: List<ProductDetails>) {
        if (productDetailsList.isNotEmpty()) {
            SubscriptionReporter.report("subscription_product_request_succeed", fromSource)
        }
        for (product in productDetailsList) {
            when (product.productType) {
                "subs" -> {
                    val productId = product.productId
                    if (productId == "sub_test2") {
                        _subTestProductState.value = SubProduct(product, null)
                    } else if (productId == ProductIds.SUBSCRIPTION) {
                        _subProductState.value = SubProduct(product, null)
                    }
                }
                "inapp" -> {
                }
            }
        }
    }

    /**
     * Mirrors handleProductDetails for the SkuDetails fallback, keyed on sku and type instead of
     * productId and productType.
     */
    fun handleSkuDetails(skuDetailsList: List<SkuDetails>) {
        if (skuDetailsList.isNotEmpty()) {
            SubscriptionReporter.report("subscription_product_request_succeed", fromSource)
        }
        for (product in skuDetailsList) {
            when (product.type) {
                "subs" -> {
                    if (product.sku == "sub_test2") {
                        _subTestProductState.value = SubProduct(null, product)
                    } else if (product.sku == ProductIds.SUBSCRIPTION) {
                        _subProductState.value = SubProduct(null, product)
                    }
                }
                "inapp" -> {
                }
            }
        }
    }

    /**
     * The counter is reset before the flag check, so a renew call that finds a query already
     * running still resets that query's retry count but does nothing else; fromSource then stays
     * unchanged.
     */
    fun querySubscriptionDetails(fromSource: String, renew: Boolean) {
        if (renew) productDetailRetryCount.set(0)
        if (isQueryingProductDetails.compareAndSet(false, true)) {
            _isQueryingSubsState.value = true
            this.fromSource = fromSource
            val retryCount = productDetailRetryCount.get()
            val message = "查询订阅商品详情, 重试次数：$retryCount"
            // Local-debug flavor check for the log of the message above
            "debug_for_local" == (if (!TextUtils.isEmpty("google_play")) "google_play" else "")
            SubscriptionReporter.report("subscription_product_request", fromSource)
            val startProperties: (TrackEvent) -> Unit = { event ->
                event.putProperty("retry_count", retryCount)
            }
            val trackerWrapper = TrackEvent()
            trackerWrapper.eventName = "TechStatistics"
            trackerWrapper.setAction("billing_query_subscription_detail_start")
            startProperties(trackerWrapper)
            trackerWrapper.track()
            // When the client is not ready, the flag is released before startConnection(true), so
            // the query that a later successful setup starts from onSetupFinished is not blocked.
            val client = billingClient
            if (!client.isReady()) {
                // Local-debug flavor check for the log "BillingClient is not ready"
                "debug_for_local" == (if (TextUtils.isEmpty("google_play")) "" else "google_play")
                isQueryingProductDetails.set(false)
                _isQueryingSubsState.value = false
                startConnection(true)
            } else {
                // Builds one "subs" ProductQuery per entry of subscriptionSkus. The null, empty
                // and mixed-type checks throw IllegalArgumentException instead of reporting
                // through the callback, and "play_pass_subs" is left out of the same-type count.
                val queryBuilder = ProductDetailsQueryBuilder(null)
                val productList = ArrayList<ProductQuery>()
                for (productId in subscriptionSkus) {
                    val productBuilder = ProductQueryBuilder(null)
                    productBuilder.productId = productId
                    productBuilder.productType = "subs"
                    if (productId == null) {
                        throw IllegalArgumentException("Product id must be provided.")
                    }
                    val product = ProductQuery(productBuilder)
                    productList.add(product)
                }
                if (productList.isEmpty()) {
                    throw IllegalArgumentException("Product list cannot be empty.")
                }
                val productTypes = HashSet<String>()
                for (product in productList) {
                    if ("play_pass_subs" != product.productType) {
                        productTypes.add(product.productType)
                    }
                }
                if (productTypes.size > 1) {
                    throw IllegalArgumentException("All products should be of the same product type.")
                }
                queryBuilder.productList = ImmutableList.copyOf(productList)
                val queryClient = billingClient
                val query = ProductDetailsQuery(queryBuilder)
                // Every failure branch calls onProductDetailsResponse synchronously with an empty
                // list, which clears the query flag and may retry, so a refused query still goes
                // through the normal response handling.
                if (!queryClient.isReady()) {
                    val disconnected = BillingResults.SERVICE_DISCONNECTED
                    queryClient.eventLogger.logFailure(LogBillingResultBuilder.failure(2, 7, disconnected))
                    onProductDetailsResponse(disconnected, ArrayList())
                } else if (!queryClient.productDetailsSupported) {
                    Log.isLoggable("BillingClient", 5)
                    val unsupported = BillingResults.PRODUCT_DETAILS_NOT_SUPPORTED
                    queryClient.eventLogger.logFailure(LogBillingResultBuilder.failure(20, 7, unsupported))
                    onProductDetailsResponse(unsupported, ArrayList())
                } else if (queryClient.submit(
                        BillingServiceCall(queryClient, query, this, 0),
                        30000L,
                        ListenerTimeoutTask(queryClient, this, 14),
                        queryClient.responseHandler()
                    ) == null
                ) {
                    val failure = queryClient.disconnectedResult()
                    queryClient.eventLogger.logFailure(LogBillingResultBuilder.failure(25, 7, failure))
                    onProductDetailsResponse(failure, ArrayList())
                }
            }
        }
    }

    /**
     * Teardown only happens when the client is ready; otherwise the client and its connectionState
     * are left untouched.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        // Local-debug flavor check for the log "ON_DESTROY"
        "debug_for_local" == (if (TextUtils.isEmpty("google_play")) "" else "google_play")
        if (billingClient.isReady()) {
            // Local-debug flavor check for the log "正在关闭连接..."
            "debug_for_local" == (if (TextUtils.isEmpty("google_play")) "" else "google_play")
            val client = billingClient
            client.eventLogger.logApiCall(LogBillingResultBuilder.apiCall(12))
            try {
                client.broadcastManager.destroy()
                // Under connection.lock the connection drops its listener and is flagged
                // disconnected before the service is unbound.
                val connection = client.serviceConnection
                if (connection != null) {
                    synchronized(connection.lock) {
                        connection.listener = null
                        connection.disconnected = true
                    }
                }
                // Unbinding needs both a connection and a bound service; serviceConnection is
                // cleared only in that case.
                val boundConnection = client.serviceConnection
                if (boundConnection != null && client.service != null) {
                    BillingServiceLog.verbose("BillingClient", "Unbinding from service.")
                    client.context.unbindService(boundConnection)
                    client.serviceConnection = null
                }
                // Cleared even when no unbind happened above.
                client.service = null
                val executor = client.executor
                if (executor != null) {
                    // shutdownNow interrupts running tasks and discards queued ones; the field is
                    // nulled so the stopped executor is not handed out again.
                    executor.shutdownNow()
                    client.executor = null
                }
            } catch (e: Exception) {
                Log.isLoggable("BillingClient", 5)
            } finally {
                // Runs even when a step above throws, leaving connectionState 3; startConnection
                // then answers SERVICE_DISCONNECTED without binding until onCreate creates a new
                // client.
                client.connectionState = 3
            }
        }
    }

    override fun onStart(owner: LifecycleOwner) {
    }

    override fun onStop(owner: LifecycleOwner) {
    }

    /**
     * Same pattern as querySubscriptionDetails, but the flag is released after
     * startConnection(true), so any querySubscriptionPurchases reached synchronously from inside
     * it finds the flag taken and does nothing.
     */
    fun querySubscriptionPurchases(renew: Boolean) {
        if (renew) purchaseRetryCount.set(0)
        if (isQueryingPurchases.compareAndSet(false, true)) {
            val retryCount = purchaseRetryCount.get()
            val message = "查询订阅购买详情, 重试次数 $retryCount"
            // Local-debug flavor check for the log of the message above
            "debug_for_local" == (if (!TextUtils.isEmpty("google_play")) "google_play" else "")
            val startProperties: (TrackEvent) -> Unit = { event ->
                event.putProperty("retry_count", retryCount)
            }
            val trackerWrapper = TrackEvent()
            trackerWrapper.eventName = "TechStatistics"
            trackerWrapper.setAction("billing_query_subscription_purchase_start")
            startProperties(trackerWrapper)
            trackerWrapper.track()
            val client = billingClient
            if (!client.isReady()) {
                // Local-debug flavor check for the log "BillingClient is not ready"
                "debug_for_local" == (if (TextUtils.isEmpty("google_play")) "" else "google_play")
                startConnection(true)
                isQueryingPurchases.set(false)
            } else {
                val queryClient = billingClient
                if (!queryClient.isReady()) {
                    val disconnected = BillingResults.SERVICE_DISCONNECTED
                    queryClient.eventLogger.logFailure(LogBillingResultBuilder.failure(2, 9, disconnected))
                    // Each failure branch reports synchronously through onQueryPurchasesResponse
                    // with an empty list, which releases the flag and may retry.
                    onQueryPurchasesResponse(disconnected, RegularImmutableList.EMPTY)
                } else if (TextUtils.isEmpty("subs")) {
                    Log.isLoggable("BillingClient", 5)
                    val emptyType = BillingResults.EMPTY_PRODUCT_TYPE
                    queryClient.eventLogger.logFailure(LogBillingResultBuilder.failure(50, 9, emptyType))
                    onQueryPurchasesResponse(emptyType, RegularImmutableList.EMPTY)
                } else if (queryClient.submit(
                        BillingServiceCall(queryClient, "subs", this, 2),
                        30000L,
                        ListenerTimeoutTask(queryClient, this, 16),
                        queryClient.responseHandler()
                    ) == null
                ) {
                    val failure = queryClient.disconnectedResult()
                    queryClient.eventLogger.logFailure(LogBillingResultBuilder.failure(25, 9, failure))
                    onQueryPurchasesResponse(failure, RegularImmutableList.EMPTY)
                }
            }
        }
    }

    /**
     * 开始连接 Google Play
     */
    fun startConnection(isInit: Boolean) {
        // isInit resets the counter; retries from the callbacks pass false so the count carries
        // over.
        if (isInit) connectRetryCount.set(0)
        val retryCount = connectRetryCount.get()
        // Reason logged when binding fails: 41 when no service resolves, 40 when the first one's
        // package or name does not match, 39 when bindService returns false, and this default 1
        // when the first match has no serviceInfo.
        var failureReason = 1
        // A call made while another attempt holds isConnecting returns without any callback.
        if (isConnecting.compareAndSet(false, true)) {
            _isConnectingState.value = true
            val message = "开始连接...重试次数 $retryCount"
            // Local-debug flavor check for the log of the message above
            "debug_for_local" == (if (TextUtils.isEmpty("google_play")) "" else "google_play")
            val startProperties: (TrackEvent) -> Unit = { event ->
                event.putProperty("retry_count", retryCount)
            }
            val trackerWrapper = TrackEvent()
            trackerWrapper.eventName = "TechStatistics"
            trackerWrapper.setAction("billing_connect_start")
            startProperties(trackerWrapper)
            trackerWrapper.track()
            val client = billingClient
            // The three early branches answer through onSetupFinished synchronously: OK for a
            // ready client, CLIENT_CONNECTING when connectionState is 1 and SERVICE_DISCONNECTED
            // when it is 3.
            if (client.isReady()) {
                BillingServiceLog.verbose("BillingClient", "Service connection is valid. No need to re-initialize.")
                client.eventLogger.logApiCall(LogBillingResultBuilder.apiCall(6))
                onSetupFinished(BillingResults.OK)
            } else if (client.connectionState == 1) {
                Log.isLoggable("BillingClient", 5)
                val connecting = BillingResults.CLIENT_CONNECTING
                client.eventLogger.logFailure(LogBillingResultBuilder.failure(37, 6, connecting))
                onSetupFinished(connecting)
            } else if (client.connectionState == 3) {
                Log.isLoggable("BillingClient", 5)
                val disconnected = BillingResults.SERVICE_DISCONNECTED
                client.eventLogger.logFailure(LogBillingResultBuilder.failure(38, 6, disconnected))
                onSetupFinished(disconnected)
            } else {
                // Set to 1 before binding, so a setup started while this one is pending reports
                // CLIENT_CONNECTING; it goes back to 0 below if binding fails.
                client.connectionState = 1
                val broadcastManager = client.broadcastManager
                val filter = IntentFilter("com.android.vending.billing.PURCHASES_UPDATED")
                filter.addAction("com.android.vending.billing.ALTERNATIVE_BILLING")
                val receiver = broadcastManager.receiver
                val receiverContext = broadcastManager.context
                // The registered flag keeps repeated setups from registering the receiver twice;
                // API 33 and above go through ReceiverCompat.register instead of the plain
                // registerReceiver call.
                if (!receiver.registered) {
                    val receiverManager = receiver.manager
                    if (Build.VERSION.SDK_INT >= 33) {
                        ReceiverCompat.register(receiverContext, receiverManager.receiver, filter)
                    } else {
                        receiverContext.registerReceiver(receiverManager.receiver, filter)
                    }
                    receiver.registered = true
                }
                BillingServiceLog.verbose("BillingClient", "Starting in-app billing setup.")
                val connection = BillingServiceConnection(client, this)
                client.serviceConnection = connection
                // The bind intent is limited to com.android.vending and only the first resolved
                // service is used, after its package is checked again.
                val intent = Intent("com.android.vending.billing.InAppBillingService.BIND")
                intent.setPackage("com.android.vending")
                val services: List<ResolveInfo>? =
                    client.context.packageManager.queryIntentServices(intent, 0)
                if (services != null && !services.isEmpty()) {
                    val serviceInfo: ServiceInfo? = services[0].serviceInfo
                    if (serviceInfo != null) {
                        val packageName = serviceInfo.packageName
                        val name = serviceInfo.name
                        if ("com.android.vending" == packageName && name != null) {
                            val component = ComponentName(packageName, name)
                            val bindIntent = Intent(intent)
                            bindIntent.component = component
                            // The intent that is actually bound is a copy with an explicit
                            // component and the library version as an extra.
                            bindIntent.putExtra("playBillingLibraryVersion", client.libraryVersion)
                            // On a successful bind the method returns with isConnecting still
                            // true; it is cleared only when onSetupFinished runs.
                            if (client.context.bindService(bindIntent, connection, 1)) {
                                BillingServiceLog.verbose("BillingClient", "Service was bonded successfully.")
                                return
                            }
                            Log.isLoggable("BillingClient", 5)
                            failureReason = 39
                        } else {
                            Log.isLoggable("BillingClient", 5)
                            failureReason = 40
                        }
                    }
                } else {
                    failureReason = 41
                }
                // Resetting to 0 lets a later startConnection try binding again;
                // BILLING_UNAVAILABLE then goes through onSetupFinished, which retries only if
                // isRetryable accepts it.
                client.connectionState = 0
                BillingServiceLog.verbose("BillingClient", "Billing service unavailable on device.")
                val unavailable = BillingResults.BILLING_UNAVAILABLE
                client.eventLogger.logFailure(LogBillingResultBuilder.failure(failureReason, 6, unavailable))
                onSetupFinished(unavailable)
            }
        }
    }
}

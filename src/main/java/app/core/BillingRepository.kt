/*
 * Ties Play Billing, a server registrar and the BillingApi store together to keep subscription
 * records current. Construction starts the billing client and asks for a refresh one second later.
 * Each refresh, and each purchase list Play reports, reaches the refresh collector, which
 * registers Play's purchases with the server and then runs a SubscriptionSyncer.
 * syncSubscriptionStatus corrects a server record against Play's purchases and writes it back to
 * the store. subscriptionFlow shows whether a refresh or a server registration is in progress, and
 * currentStatus caches the status the paywall reads.
 */
package app.core

import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.Purchase
import com.tordevio.almetra.gpbl.BillingClientLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class BillingRepository(
    val api: BillingApi,
    private val serverRepository: ServerRepository,
    val billingClientLifecycle: BillingClientLifecycle,
    private val scope: CoroutineScope

) {
    /**
     * The registrar must be a ServerSubscriptionRegistrar, or construction throws
     * ClassCastException; its flow is true while server registrations are pending.
     */
    private val requestCountFlow = (serverRepository.registrar as ServerSubscriptionRegistrar).requestCountFlow

    // 定义一个 private MutableSharedFlow 用于手动触发刷新
    private val _refreshTrigger = MutableSharedFlow<Unit>()

    companion object {
        @Volatile
        private var instance: BillingRepository? = null

        /**
         * 根据本地购买记录校准订阅的有效状态和 Token，返回是否有变更。
         */
        fun updateLocalPurchases(
            remoteSubs: List<SubscriptionStatus>?,
            localPurchases: List<Purchase>?
        ): Boolean {
            var changed = false

            // For each remote record, the first local purchase whose products include its
            // productId decides the result: a match means active. Example: a record for productId
            // a with active false and a purchase listing a with token t becomes active true with
            // token t, and the result is true. An active record with no match becomes inactive and
            // keeps its token. Null remoteSubs returns false, and null localPurchases counts every
            // record as not locally active. Records are changed in place.
            remoteSubs?.forEach { remoteSub ->
                val matchingPurchase = localPurchases?.find {
                    it.products.any { id -> id == remoteSub.productId }
                }

                val isLocallyActive = matchingPurchase != null
                val remoteStatusMatch = remoteSub.active == isLocallyActive

                if (!remoteStatusMatch) {
                    logDebug("BillingRepository", "更新本地 Token")

                    remoteSub.active = isLocallyActive

                    remoteSub.token = matchingPurchase?.purchaseToken ?: remoteSub.token
                    changed = true
                }
            }

            return changed
        }
    }

    private val _purchases = MutableStateFlow<List<SubscriptionStatus>>(emptyList())
    /** The server's subscription records after the last sync (SubscriptionSyncer). */
    val purchases: MutableStateFlow<List<SubscriptionStatus>> = _purchases

    val isRefreshing = MutableStateFlow(false)

    /**
     * This is true while a refresh runs or a server registration is pending. It starts as false and
     * is shared only while collected.
     */
    val subscriptionFlow = combine(
        isRefreshing,
        requestCountFlow
    ) { isLoading, serverBusy ->
        isLoading || serverBusy
    }.stateIn(
        scope = scope,
        started = SharingStarted.WhileSubscribed(),
        initialValue = false
    )


    val currentStatus = MutableStateFlow<SubscriptionStatus?>(null)

    /** The cached subscription status, the products and the billing events, as the paywall reads them. */
    val subscriptionStatus: StateFlow<SubscriptionStatus?> get() = currentStatus
    val premiumProductsState get() = billingClientLifecycle.productsFlow
    val purchaseEvents get() = billingClientLifecycle.purchaseEvents

    /** The page the paywall was opened from: the source of the billing queries' reports. */
    var from: String
        get() = billingClientLifecycle.fromSource
        set(value) { billingClientLifecycle.fromSource = value }

    /**
     * 获取当前的订阅状态。
     */
    fun getSubscriptionStatus(): String {
        // The cached status is used as it is; only when it is null does this block the calling
        // thread on api.status() and pick the PRIMARY record.
        val status = currentStatus.value ?: runBlocking { api.status() }.find {
            it.productId == ProductIds.PRIMARY
        }
        if (status != null) {
            // An active and expired status yields its label, or none if the label is null; any
            // other status yields the label plus _expired, so a null label gives null_expired.
            return if (status.active && status.expired) {
                status.label ?: "none"
            } else {
                "${status.label}_expired"
            }
        }
        return "none"
    }

    suspend fun queryProductDetails(productIds: List<String>): Result<List<String>> {

        // Only ids with a matcher here can pass, and each passes only when the cached status has
        // that productId. Example: [PRIMARY, x] with a cached PRIMARY status gives [PRIMARY].
        val productMatchers = mapOf(
            ProductIds.PRIMARY to { currentStatus.value?.productId == ProductIds.PRIMARY },
            "sub_test2" to { currentStatus.value?.productId == "sub_test2" }
        )

        return withContext(scope.coroutineContext) {
            runCatching { productIds.filter { productMatchers[it]?.invoke() == true } }
        }
    }

    suspend fun registerPurchase(productId: String, purchaseToken: String): Result<SubscriptionStatus> {
        // Registration runs in the repository scope, and runCatching inside async turns a failed
        // server call into a failed Result instead of an exception from await.
        return scope.async {
            runCatching { serverRepository.registrar.registerSubscription(productId, purchaseToken) }
        }.await()
    }


    private val handler = Handler(Looper.getMainLooper())

    var statusName = "none"

    init {
        logDebug("BillingRepository", "初始化")

        val context = AppContext.get()
        if (NetworkMonitor.instance == null) {
            synchronized("NetworkMonitor") {
                if (NetworkMonitor.instance == null) {
                    NetworkMonitor.instance = NetworkMonitor(context.applicationContext)
                }
            }
        }
        // Each construction adds another listener to the shared monitor, which is created only on
        // first use.
        NetworkMonitor.instance!!.listeners.add(NetworkListener(this))

        // --- 启动“初始化协程”来管理计费客户端 ---
        scope.launch {
            billingClientLifecycle.start()
            logDebug("BillingRepository", "Billing Client Initialized successfully.")

            delay(1000L)

            // _refreshTrigger has no replay or buffer. An emit made while no collector is
            // subscribed is dropped, and otherwise the emit suspends until the collector takes it.
            _refreshTrigger.emit(Unit)
        }

        // --- 启动“刷新协程”监听刷新请求 ---
        // Each refresh registers Play's purchases with the server, then syncs (a failed sync waits for the next refresh).
        scope.launch {
            val syncer = SubscriptionSyncer(this@BillingRepository)
            _refreshTrigger
                .collect {
                    logDebug("BillingRepository", "--- 发出服务器分发验证 ---")
                    PurchaseRegistrar(billingClientLifecycle.purchasesFlow.value,
                        mapOf(ProductIds.SUBSCRIPTION to ::registerPurchase, "sub_test2" to ::registerPurchase)).register()
                    // runCatching keeps a failing sync from ending the collect loop.
                    runCatching { syncer.emit(it) }
                }
        }
        // Every purchase list Play reports (handlePurchases) asks for a refresh.
        scope.launch { billingClientLifecycle.purchasesFlow.collect { _refreshTrigger.emit(Unit) } }
    }

    suspend fun syncSubscriptionStatus(subStatus: SubscriptionStatus) {

        val list = api.status()
        val value = billingClientLifecycle.purchases.value
        logDebug("BillingRepository", "正在从服务器更新订阅状态: $subStatus \n 当前订阅：$list \n GP 购买信息：$value")

        val needUpdate = listOf(subStatus)

        logDebug("BillingRepository", "合并本地订阅购买记录")
        val logDataList = mutableListOf<SubscriptionStatus>()

        if (value != null) {
            // subStatus is corrected in place against Play's purchases; when Play has reported
            // none yet, it is written unchanged.
            updateLocalPurchases(needUpdate, value)
        }

        logDataList.addAll(needUpdate)

        // The store receives a one-element list holding the corrected record; the list fetched
        // above is only logged.
        api.update(logDataList)
    }


}

/*
 * Walks every product ID of every purchase and hands each one, with that purchase's token, to the
 * matching handler. IDs with no handler are only logged. The first exception ends the run as a
 * failure.
 */
package app.core

import android.text.TextUtils
import android.util.Log
import com.android.billingclient.api.Purchase

/** Registers one product's purchase token (BillingRepository.registerPurchase). */
typealias ProductHandler = suspend (productId: String, purchaseToken: String) -> Any?

/**
 * 将每笔购买中的商品连同其 purchase token 交给对应的处理器注册，
 * 没有处理器的商品只记录日志
 */
class PurchaseRegistrar(
    val purchases: List<Purchase>,
    val handlerMap: Map<String, ProductHandler>
) {

    suspend fun register(): Result<Unit> =
        try {
            for (purchase in purchases) {
                val iterator = purchase.products.iterator()
                while (iterator.hasNext()) {
                    val productId = iterator.next()
                    val token = purchase.purchaseToken
                    handlerMap[productId]?.let {
                        pushLog("正在注册 $productId token： $token")
                        // The handler's return value is ignored, so only a thrown exception counts
                        // as failure.
                        it.invoke(productId, token)
                    } ?: pushLog("未知产品: $productId")
                }
            }
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }

    // 只有 debug_for_local 渠道才输出日志
    private fun pushLog(message: String) {
        val flavor = if (!TextUtils.isEmpty("google_play")) "google_play" else ""
        if (flavor == "debug_for_local") {
            Log.d("BillingRepository", message)
        }
    }
}

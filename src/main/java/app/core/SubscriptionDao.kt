/*
 * Three cache calls: add one purchase, read back every stored purchase, or delete them all.
 */
package app.core

import com.tordevio.almetra.ui.sub.data.disk.db.SubscriptionPurchaseDetailCache

/** The subscription purchase cache (SubscriptionPurchasesDatabase). */
interface SubscriptionDao {
    fun insertSubscription(purchase: SubscriptionPurchaseDetailCache)
    fun getSubscriptions(): List<SubscriptionPurchaseDetailCache>
    fun deleteSubscriptions()
}

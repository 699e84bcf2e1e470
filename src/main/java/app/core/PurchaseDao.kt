/*
 * Reads and writes cached Play purchases in one of two tables chosen at construction, each row
 * holding a purchase token, a product id and the raw purchase JSON. Inserts and deletes compile a
 * statement and run it in a transaction, and reads map every cursor row through a lambda. The
 * one-time and subscription methods share these helpers, so both act on whichever table this
 * instance was built for.
 */
package app.core

import android.database.Cursor
import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import com.tordevio.almetra.ui.sub.data.disk.db.OneTimePurchaseDetailCache
import com.tordevio.almetra.ui.sub.data.disk.db.SubscriptionPurchaseDetailCache

/**
 * The purchase caches' DAO (what Room would generate): kind 0 reads and writes the one-time purchases
 * table, kind 1 the subscriptions table.
 */
class PurchaseDao(private val db: RoomDatabase, kind: Int) : SubscriptionDao {
    /**
     * Any kind other than 0, not only 1, selects the subscriptions table.
     */
    private val table = if (kind == 0) "oneTimeProductPurchases" else "subscriptions"

    /**
     * With INSERT OR REPLACE, a row that clashes with an existing one on a unique key replaces it
     * instead of making the insert fail.
     */
    private fun insert(purchaseToken: String, productId: String, purchaseJson: String) {
        db.runInTransaction {
            val statement = db.compileStatement(
                "INSERT OR REPLACE INTO `$table` (`purchaseToken`,`productId`,`purchaseJson`) VALUES (?,?,?)"
            )
            statement.bindString(1, purchaseToken)
            statement.bindString(2, productId)
            statement.bindString(3, purchaseJson)
            statement.executeInsert()
        }
    }

    /**
     * use closes the cursor even if row throws; the list is presized to the row count, and an
     * empty table gives an empty list.
     */
    private fun <T> queryAll(row: (Cursor) -> T): List<T> {
        val cursor = db.query(SimpleSQLiteQuery("SELECT * FROM `$table`"))
        cursor.use {
            val rows = ArrayList<T>(it.count)
            while (it.moveToNext()) rows.add(row(it))
            return rows
        }
    }

    /**
     * Removes every row of this instance's table only; the other table keeps its rows.
     */
    private fun deleteAll() {
        db.runInTransaction {
            db.compileStatement("DELETE FROM `$table`").executeUpdateDelete()
        }
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException for a column the query did not return.
     */
    private fun Cursor.text(column: String): String = getString(getColumnIndexOrThrow(column))

    fun insertPurchase(purchase: OneTimePurchaseDetailCache) =
        insert(purchase.purchaseToken, purchase.productId, purchase.purchaseJson)

    fun getPurchases(): List<OneTimePurchaseDetailCache> =
        queryAll { OneTimePurchaseDetailCache(it.text("purchaseToken"), it.text("productId"), it.text("purchaseJson")) }

    fun deletePurchases() = deleteAll()

    override fun insertSubscription(purchase: SubscriptionPurchaseDetailCache) =
        insert(purchase.purchaseToken, purchase.productId, purchase.purchaseJson)

    override fun getSubscriptions(): List<SubscriptionPurchaseDetailCache> =
        queryAll { SubscriptionPurchaseDetailCache(it.text("purchaseToken"), it.text("productId"), it.text("purchaseJson")) }

    override fun deleteSubscriptions() = deleteAll()
}

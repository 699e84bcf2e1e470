package app.core

import androidx.room.RoomDatabase
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Room's open delegate (what Room would generate) for the app's databases, by kind:
 * 2 = OneTimePurchasesDatabase (oneTimeProductPurchases), 3 = SubscriptionPurchasesDatabase (subscriptions).
 * RoomOpenHelper itself writes and checks the identity hash.
 */
class DatabaseOpenDelegate(
    @Suppress("unused") private val database: RoomDatabase,
    version: Int,
    private val kind: Int
) : RoomOpenHelper.Delegate(version) {

    private val tables: List<String>
        get() = when (kind) {
            2 -> listOf("CREATE TABLE IF NOT EXISTS `oneTimeProductPurchases` (`purchaseToken` TEXT NOT NULL, `productId` TEXT NOT NULL, `purchaseJson` TEXT NOT NULL, PRIMARY KEY(`purchaseToken`))")
            3 -> listOf("CREATE TABLE IF NOT EXISTS `subscriptions` (`purchaseToken` TEXT NOT NULL, `productId` TEXT NOT NULL, `purchaseJson` TEXT NOT NULL, PRIMARY KEY(`purchaseToken`))")
            else -> throw IllegalStateException("No schema for database kind $kind")
        }

    private val tableNames: List<String>
        get() = tables.map { it.substringAfter("EXISTS `").substringBefore('`') }

    override fun createAllTables(db: SupportSQLiteDatabase) {
        for (sql in tables) db.execSQL(sql)
    }

    override fun dropAllTables(db: SupportSQLiteDatabase) {
        for (name in tableNames) db.execSQL("DROP TABLE IF EXISTS `$name`")
    }

    override fun onCreate(db: SupportSQLiteDatabase) {
    }

    override fun onOpen(db: SupportSQLiteDatabase) {
    }

    override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        for (name in tableNames) {
            db.query("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", arrayOf<Any?>(name)).use {
                if (!it.moveToFirst()) return RoomOpenHelper.ValidationResult(false, "Missing table $name")
            }
        }
        return RoomOpenHelper.ValidationResult(true, null)
    }
}

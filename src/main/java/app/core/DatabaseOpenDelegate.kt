/*
 * Supplies Room's open hooks for three databases from one schema table, selected by kind.
 * createAllTables, dropAllTables and onValidateSchema all read the same per-kind map of table
 * names to column definitions. DatabaseMigration reuses the static createAllTables with kind 1. An
 * unknown kind does not fail at construction; it throws only when a schema is first read.
 */
package app.core

import androidx.room.RoomDatabase
import androidx.room.RoomOpenAccess
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Room's open delegate (what Room would generate) for the app's databases, by kind:
 * 1 = AppDataBase (chat_role, chat_message, chat_tab, chat_role_extension),
 * 2 = OneTimePurchasesDatabase (oneTimeProductPurchases), 3 = SubscriptionPurchasesDatabase (subscriptions).
 * RoomOpenHelper itself writes and checks the identity hash.
 */
class DatabaseOpenDelegate(
    private val database: RoomDatabase,
    version: Int,
    private val kind: Int
) : RoomOpenHelper.Delegate(version) {

    /**
     * Recomputed from kind on each access, so every hook sees the same map without the delegate
     * storing it.
     */
    private val tables: Map<String, String>
        get() = tables(kind)

    override fun createAllTables(db: SupportSQLiteDatabase) = createAllTables(db, kind)

    companion object {
        /** Each table's columns (as Room writes them) and its primary key. */
        fun tables(kind: Int): Map<String, String> = when (kind) {
            // Linked maps keep the listed order, so tables are created, dropped and checked in
            // this order.
            1 -> linkedMapOf(
                "chat_role" to "`roleId` INTEGER NOT NULL, `type` TEXT, `role` TEXT, `questionTemplate` TEXT, `icon` TEXT, `description` TEXT, `greeting` TEXT, `order_by` INTEGER NOT NULL, `group_order_by` INTEGER NOT NULL, `extra_group` TEXT, `extra_type` INTEGER NOT NULL, `extra_order_by` INTEGER NOT NULL, PRIMARY KEY(`roleId`)",
                "chat_message" to "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `roleId` INTEGER NOT NULL, `message` TEXT, `status` INTEGER NOT NULL, `tabId` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `error_type` INTEGER NOT NULL, `like_status` INTEGER NOT NULL, `image_paths` TEXT",
                "chat_tab" to "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `roleId` INTEGER NOT NULL, `order` INTEGER NOT NULL",
                "chat_role_extension" to "`roleId` INTEGER NOT NULL, `last_chat_time` INTEGER NOT NULL, PRIMARY KEY(`roleId`)",
            )
            // Kinds 2 and 3 share the same three-column layout under different table names.
            2 -> linkedMapOf("oneTimeProductPurchases" to "`purchaseToken` TEXT NOT NULL, `productId` TEXT NOT NULL, `purchaseJson` TEXT NOT NULL, PRIMARY KEY(`purchaseToken`)")
            3 -> linkedMapOf("subscriptions" to "`purchaseToken` TEXT NOT NULL, `productId` TEXT NOT NULL, `purchaseJson` TEXT NOT NULL, PRIMARY KEY(`purchaseToken`)")
            else -> throw IllegalStateException("No schema for database kind $kind")
        }

        fun createAllTables(db: SupportSQLiteDatabase, kind: Int) {
            // IF NOT EXISTS lets repeated calls pass: an existing table is left as it is, even
            // when its columns differ from the definition.
            for ((name, columns) in tables(kind)) db.execSQL("CREATE TABLE IF NOT EXISTS `$name` ($columns)")
        }
    }

    override fun dropAllTables(db: SupportSQLiteDatabase) {
        for (name in tables.keys) db.execSQL("DROP TABLE IF EXISTS `$name`")
    }

    override fun onCreate(db: SupportSQLiteDatabase) {
        RoomOpenAccess.created(database, db)
    }

    override fun onOpen(db: SupportSQLiteDatabase) {
        RoomOpenAccess.opened(database, db)
    }

    /** Every table must be there with every column of its definition. */
    override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        for ((name, definition) in tables) {
            // Column names are the backticked words followed by a space and a capital letter, so
            // PRIMARY KEY(`roleId`) is not counted; for chat_tab this gives {id, roleId, order}.
            val expected = Regex("`([^`]+)` [A-Z]").findAll(definition).map { it.groupValues[1] }.toSet()
            val found = HashSet<String>()
            db.query("PRAGMA table_info(`$name`)").use {
                while (it.moveToNext()) found.add(it.getString(it.getColumnIndexOrThrow("name")))
            }
            // Only missing columns fail the check; extra columns and differing types still pass.
            if (!found.containsAll(expected)) {
                return RoomOpenHelper.ValidationResult(false, "$name: expected columns $expected, found $found")
            }
        }
        return RoomOpenHelper.ValidationResult(true, null)
    }
}

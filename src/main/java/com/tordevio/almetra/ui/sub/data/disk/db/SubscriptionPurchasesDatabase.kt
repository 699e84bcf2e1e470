/*
 * Declares the Room database that stores SubscriptionPurchaseDetailCache rows at schema version 1,
 * with the schema exported, and gives access through SubscriptionDao.
 */
package com.tordevio.almetra.ui.sub.data.disk.db

import androidx.room.Database
import androidx.room.RoomDatabase
import app.core.SubscriptionDao

@Database(
    entities = [
        SubscriptionPurchaseDetailCache::class,
    ],
    version = 1,
    exportSchema = true
)
internal abstract class SubscriptionPurchasesDatabase : RoomDatabase() {
    abstract fun subscriptionDao(): SubscriptionDao

    companion object {
        @Volatile
        private var INSTANCE: SubscriptionPurchasesDatabase? = null
    }
}

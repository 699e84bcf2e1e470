/*
 * Declares the Room database that stores OneTimePurchaseDetailCache rows at schema version 1, with
 * the schema exported, and gives access through PurchaseDao.
 */
package com.tordevio.almetra.ui.sub.data.disk.db

import androidx.room.Database
import androidx.room.RoomDatabase
import app.core.PurchaseDao

@Database(
    entities = [
        OneTimePurchaseDetailCache::class,
    ],
    version = 1,
    exportSchema = true
)
internal abstract class OneTimePurchasesDatabase : RoomDatabase() {
    abstract fun purchaseDao(): PurchaseDao

    companion object {
        @Volatile
        private var INSTANCE: OneTimePurchasesDatabase? = null
    }
}

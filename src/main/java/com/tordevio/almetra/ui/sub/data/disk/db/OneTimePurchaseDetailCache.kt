package com.tordevio.almetra.ui.sub.data.disk.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A cached one-time product purchase: its token, product and the purchase's JSON. */
@Entity(tableName = "oneTimeProductPurchases")
data class OneTimePurchaseDetailCache(
    @PrimaryKey val purchaseToken: String,
    val productId: String,
    val purchaseJson: String
)

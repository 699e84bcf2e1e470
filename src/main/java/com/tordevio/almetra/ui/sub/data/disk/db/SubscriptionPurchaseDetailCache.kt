package com.tordevio.almetra.ui.sub.data.disk.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A cached subscription purchase: its token, product and the purchase's JSON. */
@Entity(tableName = "subscriptions")
data class SubscriptionPurchaseDetailCache(
    @PrimaryKey val purchaseToken: String,
    val productId: String,
    val purchaseJson: String
)

package com.tordevio.almetra.ui.sub.data.network.server

import androidx.annotation.Keep
import app.core.lr3

/**
 * No property has a default, so every key is required.
 */
@Keep
@lr3(generateAdapter = true)
data class PurchaseQuery(
    val packageName: String,
    val productId: String,
    val purchaseId: String
)

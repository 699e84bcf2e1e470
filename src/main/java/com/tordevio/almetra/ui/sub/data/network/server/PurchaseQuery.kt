/*
 * Holds the package name, product id and purchase id, which Moshi serializes with a generated
 * adapter.
 */
package com.tordevio.almetra.ui.sub.data.network.server

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class PurchaseQuery(
    val packageName: String,
    val productId: String,
    val purchaseId: String
)

/*
 * Holds the data part of a purchase reply. Every field has a default, so any field left out of the
 * JSON becomes 0, "" or false.
 */
package com.tordevio.almetra.ui.sub.data.network

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class Result(
    val ack: Long = 0,
    val expiryTime: Long = 0,
    val notificationType: String = "",
    val purchaseId: String = "",
    val renewalState: Boolean = false,
    val rights: Boolean = false,
    val tid: String = "",
    val planId: String = ""
)

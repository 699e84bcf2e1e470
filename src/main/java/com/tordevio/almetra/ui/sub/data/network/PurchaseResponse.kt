/*
 * Models the server's purchase reply, made of a numeric code, a message and a Result payload, and
 * turns that payload into the local SubscriptionStatus.
 */
package com.tordevio.almetra.ui.sub.data.network

import androidx.annotation.Keep
import app.core.SubscriptionStatus
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class PurchaseResponse(
    val code: Long,
    val message: String,
    val data: Result
) {

    /**
     * 将网络响应转换为本地数据模型
     */
    fun toSubscriptionStatus(): SubscriptionStatus {
        // renewalState becomes purchaseState, and ack becomes true only for exactly 1; 0, 2 or any
        // other value gives false.
        return SubscriptionStatus(
            purchaseId = data.purchaseId,
            rights = data.rights,
            purchaseState = data.renewalState,
            ack = data.ack == 1L,
            planId = data.planId,
            expiryTime = data.expiryTime
        )
    }
}

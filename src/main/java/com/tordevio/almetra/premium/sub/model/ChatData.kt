/*
 * Subscription and credit state decoded from JSON by the generated Moshi adapter; every field is
 * nullable so an absent key becomes null, and only professionalCredit can change after
 * construction.
 */
package com.tordevio.almetra.premium.sub.model

import androidx.annotation.Keep
import com.tordevio.almetra.R
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class ChatData(
    val free: Boolean?,
    val freeCredit: Int?,
    val freeCreditRefresh: Int?,
    val orderId: Int?,
    val payDate: Long?,
    val payType: String?,
    val periodEnd: Long?,
    val periodStart: Long?,
    val periodType: String?,
    val productId: String?,
    val productPrice: Double?,
    val renewalStatus: String?,
    val subscriptionCredit: Int?,
    val productLevel: String?,
    var professionalCredit: Int?
) {

    /**
     * Matches periodType exactly and case-sensitively, so "Year", null or any other value gives
     * null rather than a string resource id.
     */
    fun parseToBillingPeriodPlan(): Int? {
        return when (periodType) {
            "YEAR" -> R.string.annual_plan
            "WEEK" -> R.string.weekly_plan
            "MONTH" -> R.string.monthly_plan
            else -> null
        }
    }
}

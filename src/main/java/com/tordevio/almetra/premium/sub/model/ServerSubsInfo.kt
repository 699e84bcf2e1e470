/*
 * Holds a user's subscription record from the server and answers plan, payment-channel and period
 * questions from it; each plan and channel check also requires hadAvailableOrder.
 */
package com.tordevio.almetra.premium.sub.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
public data class ServerSubsInfo(
  public val avatar: String?,
  public val chatData: ChatData?,
  public val email: String?,
  public val hadAvailableOrder: Boolean,
  public val nickname: String?,
  public val userId: String,
) {
  /**
   * The match is exact and case-sensitive, and a missing chatData or productLevel gives false.
   */
  public fun isPro(): Boolean = (chatData?.productLevel.equals("PROFESSIONAL", ignoreCase =
      false)
      && hadAvailableOrder)

  public fun isBasic(): Boolean = (chatData?.productLevel.equals("BASIC", ignoreCase = false)
      && hadAvailableOrder)

  public fun hadStripeSub(): Boolean = chatData?.payType == "STRIPE" && hadAvailableOrder

  public fun hadAppleSub(): Boolean = chatData?.payType == "APPLE_PAY" && hadAvailableOrder

  /**
   * A month counts as 30 days; a null chatData or an unknown period gives 0.
   */
  public fun periodToDays(): Int = when (chatData?.periodType) {
    "YEAR" -> 365
    "MONTH" -> 30
    "WEEK" -> 7
    else -> 0
  }
}

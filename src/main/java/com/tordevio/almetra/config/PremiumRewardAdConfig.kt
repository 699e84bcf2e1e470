/*
 * Holds the reward-ad settings that Moshi reads from snake_case JSON keys. The five values inside
 * the nested extra object are copied to top-level properties, so callers can read them without
 * going through extra.
 */
package com.tordevio.almetra.config

import androidx.annotation.Keep
import app.core.BaseConfig
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class PremiumRewardAdConfig(
    override val enable: Boolean, // 开关
    @Json(name = "placement_id")override val placementId: String, // key
    override val type: String,
    @Json(name = "load_strategy") override val loadStrategy: Int,
    @Json(name = "cache_expire_duration") override val cacheExpireDuration: Int,
    val extra: ExtraConfig,
) : BaseConfig() {
    /**
     * Every field is required: its JSON adapter throws when a key is missing or set to null.
     */
    @JsonClass(generateAdapter = true)
    @Keep
    data class ExtraConfig(
        @Json(name = "free_count") val freeCount: Int, // 普遍可以用的免费次数
        @Json(name = "preload_limit") val preloadLimit: Int,   // 待展示次数
        @Json(name = "reward_count") val rewardCount: Int, // 激励视频奖励数
        @Json(name = "fail_count") val failCount: Int, // 激励视频展示失败可以重试的次数
        @Json(name = "click_time_out") val timeOut: Long // 点击视频失败超时时间
    )

    /**
     * These copies are taken once at construction. Being declared in the body, they are left out
     * of equals, hashCode, copy and toString.
     */
    val freeCount = extra.freeCount

    val preloadLimit = extra.preloadLimit

    val rewardCount = extra.rewardCount

    val failCount = extra.failCount

    val timeOut = extra.timeOut
}

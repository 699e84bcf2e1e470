/*
 * Converts PremiumRewardAdConfig.ExtraConfig to and from a JSON object with five keys. The outer
 * config adapter calls this adapter for its extra field. Four count fields share one Int adapter
 * and click_time_out uses a Long adapter. Reading accepts the keys in any order and builds the
 * object only once all five are present and non-null; writing always emits them in declaration
 * order.
 */
package com.tordevio.almetra.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PremiumRewardAdConfig_ExtraConfigJsonAdapter(moshi: Moshi) :
    JsonAdapter<PremiumRewardAdConfig.ExtraConfig>() {
  /**
   * The option indexes 0 to 4 match the when branches below, so adding a key means extending both
   * in the same order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("free_count", "preload_limit",
      "reward_count", "fail_count", "click_time_out")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "freeCount")

  /**
   * The timeout alone is read as a Long, so values beyond the Int range still parse.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "timeOut")

  override fun fromJson(reader: JsonReader): PremiumRewardAdConfig.ExtraConfig {
    reader.beginObject()
    var freeCount: Int? = null
    var preloadLimit: Int? = null
    var rewardCount: Int? = null
    var failCount: Int? = null
    var timeOut: Long? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // An unrecognised key and its whole value, including any nested structure, are skipped
          // without error.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          freeCount = intAdapter.fromJson(reader)
          // A null count is rejected as soon as it is read, even if a later valid value would
          // overwrite it.
          if (freeCount == null) {
            throw Util.unexpectedNull("freeCount", "free_count", reader)
          }
        }
        1 -> {
          preloadLimit = intAdapter.fromJson(reader)
          if (preloadLimit == null) {
            throw Util.unexpectedNull("preloadLimit", "preload_limit", reader)
          }
        }
        2 -> {
          rewardCount = intAdapter.fromJson(reader)
          if (rewardCount == null) {
            throw Util.unexpectedNull("rewardCount", "reward_count", reader)
          }
        }
        3 -> {
          failCount = intAdapter.fromJson(reader)
          if (failCount == null) {
            throw Util.unexpectedNull("failCount", "fail_count", reader)
          }
        }
        4 -> {
          timeOut = longAdapter.fromJson(reader)
          if (timeOut == null) {
            throw Util.unexpectedNull("timeOut", "click_time_out", reader)
          }
        }
      }
    }
    // endObject comes first, so the reader has consumed the whole object before any missing-field
    // error is raised.
    reader.endObject()
    // A missing key throws here, naming both the Kotlin property and the JSON key; for example, an
    // object without fail_count fails with failCount/fail_count.
    if (freeCount == null) {
      throw Util.missingProperty("freeCount", "free_count", reader)
    }
    if (preloadLimit == null) {
      throw Util.missingProperty("preloadLimit", "preload_limit", reader)
    }
    if (rewardCount == null) {
      throw Util.missingProperty("rewardCount", "reward_count", reader)
    }
    if (failCount == null) {
      throw Util.missingProperty("failCount", "fail_count", reader)
    }
    if (timeOut == null) {
      throw Util.missingProperty("timeOut", "click_time_out", reader)
    }
    return PremiumRewardAdConfig.ExtraConfig(
      freeCount = freeCount,
      preloadLimit = preloadLimit,
      rewardCount = rewardCount,
      failCount = failCount,
      timeOut = timeOut,
    )
  }

  /**
   * Like the outer adapter, this refuses null instead of emitting a JSON null.
   */
  override fun toJson(writer: JsonWriter, value: PremiumRewardAdConfig.ExtraConfig?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("free_count")
    intAdapter.toJson(writer, value.freeCount)
    writer.name("preload_limit")
    intAdapter.toJson(writer, value.preloadLimit)
    writer.name("reward_count")
    intAdapter.toJson(writer, value.rewardCount)
    writer.name("fail_count")
    intAdapter.toJson(writer, value.failCount)
    writer.name("click_time_out")
    longAdapter.toJson(writer, value.timeOut)
    writer.endObject()
  }

  /**
   * The capacity of 55 equals 21 characters for the prefix, 33 for the qualified name and 1 for
   * the closing parenthesis.
   */
  override fun toString(): String = buildString(55) {
      append("GeneratedJsonAdapter(").append("PremiumRewardAdConfig.ExtraConfig").append(')')
    }
}

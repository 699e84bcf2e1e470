/*
 * Converts PremiumRewardAdConfig to and from JSON with Moshi's streaming reader and writer.
 * fromJson matches each key against a fixed option list and hands each value to a per-type
 * adapter, which is fetched from the Moshi instance when this adapter is built. The object is
 * created only after the whole JSON object has been read and every field has been seen. toJson
 * writes all six fields in a fixed order, sending extra through the nested ExtraConfig adapter.
 */
package com.tordevio.almetra.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PremiumRewardAdConfigJsonAdapter(moshi: Moshi) : JsonAdapter<PremiumRewardAdConfig>() {
  /**
   * The order here must match the when branches in fromJson, with 0 for enable through 5 for
   * extra; selectName returns -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("enable", "placement_id", "type",
      "load_strategy", "cache_expire_duration", "extra")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "enable")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "placementId")

  /**
   * One Int adapter is shared by both load_strategy and cache_expire_duration.
   */
  private val intAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.java, emptySet(), "loadStrategy")

  private val extraConfigAdapter: JsonAdapter<PremiumRewardAdConfig.ExtraConfig> =
      moshi.adapter(PremiumRewardAdConfig.ExtraConfig::class.java, emptySet(), "extra")

  override fun fromJson(reader: JsonReader): PremiumRewardAdConfig {
    reader.beginObject()
    // These nullable locals record which keys have appeared; a key that repeats overwrites its
    // earlier value.
    var enable: Boolean? = null
    var placementId: String? = null
    var type: String? = null
    var loadStrategy: Int? = null
    var cacheExpireDuration: Int? = null
    var extra: PremiumRewardAdConfig.ExtraConfig? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are skipped together with their values, so extra fields in the JSON do
          // not make parsing fail.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          enable = booleanAdapter.fromJson(reader)
          // An explicit JSON null is rejected right away, separately from the missing-key checks
          // after the loop.
          if (enable == null) {
            throw Util.unexpectedNull("enable", "enable", reader)
          }
        }
        1 -> {
          placementId = stringAdapter.fromJson(reader)
          if (placementId == null) {
            throw Util.unexpectedNull("placementId", "placement_id", reader)
          }
        }
        2 -> {
          type = stringAdapter.fromJson(reader)
          if (type == null) {
            throw Util.unexpectedNull("type", "type", reader)
          }
        }
        3 -> {
          loadStrategy = intAdapter.fromJson(reader)
          if (loadStrategy == null) {
            throw Util.unexpectedNull("loadStrategy", "load_strategy", reader)
          }
        }
        4 -> {
          cacheExpireDuration = intAdapter.fromJson(reader)
          if (cacheExpireDuration == null) {
            throw Util.unexpectedNull("cacheExpireDuration", "cache_expire_duration", reader)
          }
        }
        5 -> {
          extra = extraConfigAdapter.fromJson(reader)
          if (extra == null) {
            throw Util.unexpectedNull("extra", "extra", reader)
          }
        }
      }
    }
    reader.endObject()
    // Checks run in field order and the first absent key throws; for example, JSON holding only
    // enable and placement_id fails at type.
    if (enable == null) {
      throw Util.missingProperty("enable", "enable", reader)
    }
    if (placementId == null) {
      throw Util.missingProperty("placementId", "placement_id", reader)
    }
    if (type == null) {
      throw Util.missingProperty("type", "type", reader)
    }
    if (loadStrategy == null) {
      throw Util.missingProperty("loadStrategy", "load_strategy", reader)
    }
    if (cacheExpireDuration == null) {
      throw Util.missingProperty("cacheExpireDuration", "cache_expire_duration", reader)
    }
    if (extra == null) {
      throw Util.missingProperty("extra", "extra", reader)
    }
    // All locals are known to be non-null at this point, so they pass straight into the
    // constructor.
    return PremiumRewardAdConfig(
      enable = enable,
      placementId = placementId,
      type = type,
      loadStrategy = loadStrategy,
      cacheExpireDuration = cacheExpireDuration,
      extra = extra,
    )
  }

  /**
   * A null value is refused rather than written as a JSON null.
   */
  override fun toJson(writer: JsonWriter, value: PremiumRewardAdConfig?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("enable")
    booleanAdapter.toJson(writer, value.enable)
    writer.name("placement_id")
    stringAdapter.toJson(writer, value.placementId)
    writer.name("type")
    stringAdapter.toJson(writer, value.type)
    writer.name("load_strategy")
    intAdapter.toJson(writer, value.loadStrategy)
    writer.name("cache_expire_duration")
    intAdapter.toJson(writer, value.cacheExpireDuration)
    writer.name("extra")
    extraConfigAdapter.toJson(writer, value.extra)
    writer.endObject()
  }

  /**
   * The capacity of 43 is the exact length: 21 characters for the prefix, 21 for the class name
   * and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("PremiumRewardAdConfig").append(')')
    }
}

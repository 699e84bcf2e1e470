/*
 * Converts ServerSubsResponse to and from JSON with Moshi, and hands the data object to the
 * ServerSubsInfo adapter so that its own required-field rules apply during parsing. All three keys
 * must be present and non-null, and unknown keys are skipped. toJson writes code, data and message
 * in that order.
 */
package com.tordevio.almetra.premium.sub.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ServerSubsResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ServerSubsResponse>() {
  /**
   * Indices 0, 1 and 2 select the when branches below, so this order must match them.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("code", "data", "message")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "code")

  private val serverSubsInfoAdapter: JsonAdapter<ServerSubsInfo> =
      moshi.adapter(ServerSubsInfo::class.java, emptySet(), "data")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "message")

  public override fun fromJson(reader: JsonReader): ServerSubsResponse {
    var code: Int? = null
    var `data`: ServerSubsInfo? = null
    var message: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
        // Errors name the property data_ while reporting the JSON key data.
        1 -> `data` = serverSubsInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_",
            "data", reader)

        2 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message", "message",
            reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Each field falls back to a missing-property error, so an object that lacks a key throws only
    // after the whole object has been read.
    return ServerSubsResponse(
        code = code ?: throw Util.missingProperty("code", "code", reader),
        `data` = `data` ?: throw Util.missingProperty("data_", "data", reader),
        message = message ?: throw Util.missingProperty("message", "message", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: ServerSubsResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    intAdapter.toJson(writer, value.code)
    writer.name("data")
    serverSubsInfoAdapter.toJson(writer, value.`data`)
    writer.name("message")
    stringAdapter.toJson(writer, value.message)
    writer.endObject()
  }

  /**
   * A capacity of 40 is 21 prefix characters, 18 for the class name and one for the parenthesis.
   */
  public override fun toString(): String = buildString(40) {
    append("GeneratedJsonAdapter(").append("ServerSubsResponse").append(')')
  }
}

/*
 * Reads and writes PurchaseResponse as a JSON object with the keys "code", "message" and "data".
 * When reading, each key is matched by index and handed to the Long, String or Result adapter. All
 * three keys are required and none may be null. Unknown keys are skipped. When writing, the three
 * fields always go out in the same order.
 */
package com.tordevio.almetra.ui.sub.data.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

class PurchaseResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PurchaseResponse>() {
  /**
   * The order here fixes the indices 0, 1 and 2 that fromJson's when branches depend on;
   * reordering it would mix up the fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("code", "message", "data")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(),
      "code")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")

  private val resultAdapter: JsonAdapter<Result> = moshi.adapter(Result::class.java, emptySet(), "data")

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("PurchaseResponse").append(')') }

  override fun fromJson(reader: JsonReader): PurchaseResponse {
    var code: Long? = null
    var message: String? = null
    var data_: Result? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails at once; if a key appears twice, the later value overwrites
        // the earlier one.
        0 -> code = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
        1 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message", "message", reader)
        2 -> data_ = resultAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys and their values, including nested ones, are skipped, so extra server
          // fields do not break parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key absent from the object fails here with missingProperty, as distinct from the
    // unexpectedNull failure for a present null.
    return PurchaseResponse(
        code = code ?: throw Util.missingProperty("code", "code", reader),
        message = message ?: throw Util.missingProperty("message", "message", reader),
        data = data_ ?: throw Util.missingProperty("data_", "data", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: PurchaseResponse?) {
    if (value_ == null) {
      // Null values are rejected instead of written as JSON null.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    longAdapter.toJson(writer, value_.code)
    writer.name("message")
    stringAdapter.toJson(writer, value_.message)
    writer.name("data")
    resultAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}

/*
 * Converts between JSON objects and PurchaseQuery values using one shared String adapter. fromJson
 * gathers the three named strings in any key order and skips unknown keys. It throws if any of the
 * three is null or absent. toJson writes all three in a fixed order.
 */
package com.tordevio.almetra.ui.sub.data.network.server

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class PurchaseQueryJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PurchaseQuery>() {
  /**
   * The index order here must match branches 0 to 2 in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("packageName", "productId", "purchaseId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "packageName")

  public override fun fromJson(reader: JsonReader): PurchaseQuery {
    var packageName: String? = null
    var productId: String? = null
    var purchaseId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null throws at once. If a key repeats, the last value wins.
        0 -> packageName = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("packageName", "packageName", reader)

        1 -> productId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productId",
            "productId", reader)

        2 -> purchaseId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("purchaseId",
            "purchaseId", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // No defaults apply here: a key that never appeared leaves its variable null, and that throws
    // a missing-property error naming the key.
    return PurchaseQuery(
      packageName = packageName ?: throw Util.missingProperty("packageName", "packageName", reader),
      productId = productId ?: throw Util.missingProperty("productId", "productId", reader),
      purchaseId = purchaseId ?: throw Util.missingProperty("purchaseId", "purchaseId", reader),
    )
  }

  public override fun toJson(writer: JsonWriter, value_: PurchaseQuery?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("packageName")
    stringAdapter.toJson(writer, value_.packageName)

    writer.name("productId")
    stringAdapter.toJson(writer, value_.productId)

    writer.name("purchaseId")
    stringAdapter.toJson(writer, value_.purchaseId)

    writer.endObject()
  }

  /**
   * A capacity of 35 is the exact length of GeneratedJsonAdapter(PurchaseQuery).
   */
  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("PurchaseQuery").append(')') }
}

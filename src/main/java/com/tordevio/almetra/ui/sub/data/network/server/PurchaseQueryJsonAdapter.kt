package com.tordevio.almetra.ui.sub.data.network.server

import app.core.bt3
import app.core.d25
import app.core.b
import app.core.dr3
import app.core.ut3
import app.core.wy8
import app.core.yj8

public class PurchaseQueryJsonAdapter(
  moshi: d25,
) : dr3<PurchaseQuery>() {
  private val options: wy8 = wy8.x("packageName", "productId", "purchaseId")

  private val stringAdapter: dr3<String> = moshi.b(String::class.java, emptySet(),
      "packageName")

  /**
   * No property has a default, so there is no mask: each key must be present and non-null.
   */
  public override fun b(reader: bt3): PurchaseQuery {
    var packageName: String? = null
    var productId: String? = null
    var purchaseId: String? = null
    reader.b()
    while (reader.y()) {
      when (reader.Y(options)) {
        // A null read for a present key throws here. A key that never appears throws below, only
        // after the loop has read the whole object.
        0 -> packageName = stringAdapter.b(reader) ?:
            throw yj8.j("packageName", "packageName", reader)

        1 -> productId = stringAdapter.b(reader) ?: throw yj8.j("productId",
            "productId", reader)

        2 -> purchaseId = stringAdapter.b(reader) ?: throw yj8.j("purchaseId",
            "purchaseId", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.Z()
          reader.a0()
        }
      }
    }
    reader.r()
    return PurchaseQuery(
      packageName = packageName ?: throw yj8.e("packageName", "packageName", reader),
      productId = productId ?: throw yj8.e("productId", "productId", reader),
      purchaseId = purchaseId ?: throw yj8.e("purchaseId", "purchaseId", reader),
    )
  }

  public override fun f(writer: ut3, value_: PurchaseQuery?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.b()
    writer.r("packageName")
    stringAdapter.f(writer, value_.packageName)

    writer.r("productId")
    stringAdapter.f(writer, value_.productId)

    writer.r("purchaseId")
    stringAdapter.f(writer, value_.purchaseId)

    writer.e()
  }

  /**
   * Capacity 35 is exactly the length of "GeneratedJsonAdapter(PurchaseQuery)".
   */
  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("PurchaseQuery").append(')') }
}

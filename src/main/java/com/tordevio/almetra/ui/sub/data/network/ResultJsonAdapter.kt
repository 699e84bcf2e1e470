/*
 * Converts between JSON objects and Result values with Moshi. fromJson matches each key against a
 * fixed list of eight names and keeps a bitmask of the properties it has read. If all eight were
 * present, it calls the plain constructor; otherwise it calls a constructor found by reflection
 * that takes the mask. toJson writes all eight properties in a fixed order. The reflected
 * constructor is looked up once and kept in a field that later calls share.
 */
package com.tordevio.almetra.ui.sub.data.network

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ResultJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Result>() {
  /**
   * selectName returns the index of the matched name in this list, so this order must match
   * branches 0 to 7 in fromJson; a name not in the list yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ack", "expiryTime", "notificationType",
      "purchaseId", "renewalState", "rights", "tid", "planId")

  /**
   * One Long adapter serves both ack and expiryTime.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "ack")

  /**
   * One String adapter serves notificationType, purchaseId, tid and planId.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "notificationType")

  /**
   * One Boolean adapter serves renewalState and rights.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "renewalState")

  @Volatile
  private var cachedConstructor: Constructor<Result>? = null

  public override fun fromJson(reader: JsonReader): Result {
    // A starting value reaches the constructor only when the JSON lacks that property, and its set
    // mask bit then makes Kotlin use the declared default. The types are nullable so the values
    // can be passed to the reflective call.
    var ack: Long? = 0L
    var expiryTime: Long? = 0L
    var notificationType: String? = null
    var purchaseId: String? = null
    var renewalState: Boolean? = false
    var rights: Boolean? = false
    var tid: String? = null
    var planId: String? = null
    // Bit i stays set until the property at index i of options is read. Example: reading only ack
    // and tid clears bits 0x01 and 0x40, which leaves 0xFFFFFFBE.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null throws instead of being stored. A repeated key overwrites the earlier
          // value and clears the same bit again.
          ack = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ack", "ack", reader)

          mask0 = mask0 and 0x00000001.inv()
        }

        1 -> {
          expiryTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expiryTime", "expiryTime", reader)

          mask0 = mask0 and 0x00000002.inv()
        }

        2 -> {
          notificationType = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("notificationType", "notificationType", reader)

          mask0 = mask0 and 0x00000004.inv()
        }

        3 -> {
          purchaseId = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("purchaseId", "purchaseId", reader)

          mask0 = mask0 and 0x00000008.inv()
        }

        4 -> {
          renewalState = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("renewalState", "renewalState", reader)

          mask0 = mask0 and 0x00000010.inv()
        }

        5 -> {
          rights = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rights", "rights",
              reader)

          mask0 = mask0 and 0x00000020.inv()
        }

        6 -> {
          tid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tid", "tid", reader)

          mask0 = mask0 and 0x00000040.inv()
        }

        7 -> {
          planId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("planId", "planId",
              reader)

          mask0 = mask0 and 0x00000080.inv()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All eight properties were read: call the constructor directly.
    return if (mask0 == 0x000000FF.inv()) {
      // The !! and the casts cannot fail here, because each cleared bit means its branch assigned
      // a non-null value.
      Result(
        ack = ack!!,
        expiryTime = expiryTime!!,
        notificationType = notificationType as String,
        purchaseId = purchaseId as String,
        renewalState = renewalState!!,
        rights = rights!!,
        tid = tid as String,
        planId = planId as String,
      )
    } else {
      // This is Kotlin's synthetic constructor for default arguments: the eight values, an Int
      // mask, then a marker parameter. Each parameter whose mask bit is still set receives its
      // default. Example: with mask 0xFFFFFFBE, only ack and tid keep the parsed values.
      val localConstructor: Constructor<Result> = this.cachedConstructor ?:
          Result::class.java.getDeclaredConstructor(Long::class.java, Long::class.java,
          String::class.java, String::class.java, Boolean::class.java, Boolean::class.java,
          String::class.java, String::class.java, Int::class.java,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
      // The trailing null fills the marker parameter.
      localConstructor.newInstance(
        ack,
        expiryTime,
        notificationType,
        purchaseId,
        renewalState,
        rights,
        tid,
        planId,
        mask0,
        null,
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: Result?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All eight properties are written on every call, even when they hold default values.
    writer.beginObject()
    writer.name("ack")
    longAdapter.toJson(writer, value_.ack)

    writer.name("expiryTime")
    longAdapter.toJson(writer, value_.expiryTime)

    writer.name("notificationType")
    stringAdapter.toJson(writer, value_.notificationType)

    writer.name("purchaseId")
    stringAdapter.toJson(writer, value_.purchaseId)

    writer.name("renewalState")
    booleanAdapter.toJson(writer, value_.renewalState)

    writer.name("rights")
    booleanAdapter.toJson(writer, value_.rights)

    writer.name("tid")
    stringAdapter.toJson(writer, value_.tid)

    writer.name("planId")
    stringAdapter.toJson(writer, value_.planId)

    writer.endObject()
  }

  /**
   * A capacity of 28 is the exact length of GeneratedJsonAdapter(Result).
   */
  public override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Result").append(')') }
}

package com.tordevio.almetra.ui.sub.data.network

import java.lang.reflect.Constructor
import app.core.bt3
import app.core.d25
import app.core.b
import app.core.dr3
import app.core.ut3
import app.core.wy8
import app.core.yj8

public class ResultJsonAdapter(
  moshi: d25,
) : dr3<Result>() {
  /**
   * Each name's position is the index matched in the when below and the bit cleared in mask0.
   * Reordering the names without the branches assigns values to the wrong fields.
   */
  private val options: wy8 = wy8.x("ack", "expiryTime", "notificationType",
      "purchaseId", "renewalState", "rights", "tid", "planId")

  private val longAdapter: dr3<Long> = moshi.b(Long::class.java, emptySet(), "ack")

  private val stringAdapter: dr3<String> = moshi.b(String::class.java, emptySet(),
      "notificationType")

  private val booleanAdapter: dr3<Boolean> = moshi.b(Boolean::class.java, emptySet(),
      "renewalState")

  @Volatile
  private var cachedConstructor: Constructor<Result>? = null

  public override fun b(reader: bt3): Result {
    // Primitive slots start at 0L or false rather than null because the defaults constructor takes
    // primitive parameters and cannot receive null. These values are ignored wherever the mask bit
    // stays set.
    var ack: Long? = 0L
    var expiryTime: Long? = 0L
    var notificationType: String? = null
    var purchaseId: String? = null
    var renewalState: Boolean? = false
    var rights: Boolean? = false
    var tid: String? = null
    var planId: String? = null
    // Every bit starts set, and reading property i clears bit i. Bits still set mark properties
    // left to their declared defaults.
    var mask0 = -1
    reader.b()
    while (reader.y()) {
      when (reader.Y(options)) {
        0 -> {
          // A null read for a key that is present throws; it does not fall back to the default.
          ack = longAdapter.b(reader) ?: throw yj8.j("ack", "ack", reader)

          mask0 = mask0 and 0x00000001.inv()
        }

        1 -> {
          expiryTime = longAdapter.b(reader) ?: throw yj8.j("expiryTime", "expiryTime", reader)

          mask0 = mask0 and 0x00000002.inv()
        }

        2 -> {
          notificationType = stringAdapter.b(reader) ?:
              throw yj8.j("notificationType", "notificationType", reader)

          mask0 = mask0 and 0x00000004.inv()
        }

        3 -> {
          purchaseId = stringAdapter.b(reader) ?:
              throw yj8.j("purchaseId", "purchaseId", reader)

          mask0 = mask0 and 0x00000008.inv()
        }

        4 -> {
          renewalState = booleanAdapter.b(reader) ?:
              throw yj8.j("renewalState", "renewalState", reader)

          mask0 = mask0 and 0x00000010.inv()
        }

        5 -> {
          rights = booleanAdapter.b(reader) ?: throw yj8.j("rights", "rights",
              reader)

          mask0 = mask0 and 0x00000020.inv()
        }

        6 -> {
          tid = stringAdapter.b(reader) ?: throw yj8.j("tid", "tid", reader)

          mask0 = mask0 and 0x00000040.inv()
        }

        7 -> {
          planId = stringAdapter.b(reader) ?: throw yj8.j("planId", "planId",
              reader)

          mask0 = mask0 and 0x00000080.inv()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.Z()
          reader.a0()
        }
      }
    }
    reader.r()
    // All eight properties were read: call the constructor directly.
    return if (mask0 == 0x000000FF.inv()) {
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
      // Kotlin's defaults constructor takes the eight values, then the Int mask, then one trailing
      // parameter. It is looked up once and cached. For example, if only ack and tid are read,
      // mask0 = -1 & ~0x01 & ~0x40 = -66, so the other six take their defaults.
      val localConstructor: Constructor<Result> = this.cachedConstructor ?:
          Result::class.java.getDeclaredConstructor(Long::class.java, Long::class.java,
          String::class.java, String::class.java, Boolean::class.java, Boolean::class.java,
          String::class.java, String::class.java, Int::class.java,
          yj8.c).also { this.cachedConstructor = it }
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

  /**
   * All eight keys are always written in this fixed order, even when a value equals its default.
   */
  public override fun f(writer: ut3, value_: Result?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.b()
    writer.r("ack")
    longAdapter.f(writer, value_.ack)

    writer.r("expiryTime")
    longAdapter.f(writer, value_.expiryTime)

    writer.r("notificationType")
    stringAdapter.f(writer, value_.notificationType)

    writer.r("purchaseId")
    stringAdapter.f(writer, value_.purchaseId)

    writer.r("renewalState")
    booleanAdapter.f(writer, value_.renewalState)

    writer.r("rights")
    booleanAdapter.f(writer, value_.rights)

    writer.r("tid")
    stringAdapter.f(writer, value_.tid)

    writer.r("planId")
    stringAdapter.f(writer, value_.planId)

    writer.e()
  }

  /**
   * Capacity 28 is exactly the length of "GeneratedJsonAdapter(Result)".
   */
  public override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Result").append(')') }
}

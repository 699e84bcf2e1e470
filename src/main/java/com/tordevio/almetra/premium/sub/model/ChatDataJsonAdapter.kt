package com.tordevio.almetra.premium.sub.model

import app.core.bt3
import app.core.d25
import app.core.b
import app.core.dr3
import app.core.ut3
import app.core.wy8

public class ChatDataJsonAdapter(
    moshi: d25,
) : dr3<ChatData>() {
    /**
     * The position of each name is the index b switches on, from 0 for free to 14 for
     * professionalCredit. Reordering names here without renumbering those branches puts values
     * into the wrong fields.
     */
    private val options: wy8 = wy8.x("free", "freeCredit", "freeCreditRefresh",
        "orderId", "payDate", "payType", "periodEnd", "periodStart", "periodType", "productId",
        "productPrice", "renewalStatus", "subscriptionCredit", "productLevel", "professionalCredit")

    /**
     * Boxed Java types are requested so each adapter matches a nullable field.
     */
    private val booleanAdapter: dr3<Boolean?> = moshi.b(Boolean::class.javaObjectType,
        emptySet(), "free")

    private val integerAdapter: dr3<Int?> = moshi.b(Int::class.javaObjectType, emptySet(),
        "freeCredit")

    private val longAdapter: dr3<Long?> = moshi.b(Long::class.javaObjectType, emptySet(),
        "payDate")

    private val stringAdapter: dr3<String?> = moshi.b(String::class.java,
        emptySet(), "payType")

    private val doubleAdapter: dr3<Double?> = moshi.b(Double::class.javaObjectType, emptySet(),
        "productPrice")

    public override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(ChatData)")
    }

    /**
     * Every field starts null and stays null if its key never appears. No key is required, so an
     * empty object yields a ChatData with all fields null.
     */
    public override fun b(reader: bt3): ChatData {
        var free: Boolean? = null
        var freeCredit: Int? = null
        var freeCreditRefresh: Int? = null
        var orderId: Int? = null
        var payDate: Long? = null
        var payType: String? = null
        var periodEnd: Long? = null
        var periodStart: Long? = null
        var periodType: String? = null
        var productId: String? = null
        var productPrice: Double? = null
        var renewalStatus: String? = null
        var subscriptionCredit: Int? = null
        var productLevel: String? = null
        var professionalCredit: Int? = null
        reader.b()
        // If a key appears twice, the later value overwrites the earlier one.
        while (reader.y()) {
            when (reader.Y(options)) {
                0 -> free = booleanAdapter.b(reader)
                1 -> freeCredit = integerAdapter.b(reader)
                2 -> freeCreditRefresh = integerAdapter.b(reader)
                3 -> orderId = integerAdapter.b(reader)
                4 -> payDate = longAdapter.b(reader)
                5 -> payType = stringAdapter.b(reader)
                6 -> periodEnd = longAdapter.b(reader)
                7 -> periodStart = longAdapter.b(reader)
                8 -> periodType = stringAdapter.b(reader)
                9 -> productId = stringAdapter.b(reader)
                10 -> productPrice = doubleAdapter.b(reader)
                11 -> renewalStatus = stringAdapter.b(reader)
                12 -> subscriptionCredit = integerAdapter.b(reader)
                13 -> productLevel = stringAdapter.b(reader)
                14 -> professionalCredit = integerAdapter.b(reader)
                // Unknown name, skip it.
                -1 -> {
                    // An unknown key takes two calls, one for the name and one for its value, so
                    // the next read starts at the following key.
                    reader.Z()
                    reader.a0()
                }
            }
        }
        reader.r()
        return ChatData(
            free = free,
            freeCredit = freeCredit,
            freeCreditRefresh = freeCreditRefresh,
            orderId = orderId,
            payDate = payDate,
            payType = payType,
            periodEnd = periodEnd,
            periodStart = periodStart,
            periodType = periodType,
            productId = productId,
            productPrice = productPrice,
            renewalStatus = renewalStatus,
            subscriptionCredit = subscriptionCredit,
            productLevel = productLevel,
            professionalCredit = professionalCredit,
        )
    }

    public override fun f(writer: ut3, `value`: ChatData?) {
        // Only a non-null ChatData can be written, so a null value throws.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key name is passed to the writer in a fixed order, including those whose value is
        // null.
        writer.b()
        writer.r("free")
        booleanAdapter.f(writer, value.free)
        writer.r("freeCredit")
        integerAdapter.f(writer, value.freeCredit)
        writer.r("freeCreditRefresh")
        integerAdapter.f(writer, value.freeCreditRefresh)
        writer.r("orderId")
        integerAdapter.f(writer, value.orderId)
        writer.r("payDate")
        longAdapter.f(writer, value.payDate)
        writer.r("payType")
        stringAdapter.f(writer, value.payType)
        writer.r("periodEnd")
        longAdapter.f(writer, value.periodEnd)
        writer.r("periodStart")
        longAdapter.f(writer, value.periodStart)
        writer.r("periodType")
        stringAdapter.f(writer, value.periodType)
        writer.r("productId")
        stringAdapter.f(writer, value.productId)
        writer.r("productPrice")
        doubleAdapter.f(writer, value.productPrice)
        writer.r("renewalStatus")
        stringAdapter.f(writer, value.renewalStatus)
        writer.r("subscriptionCredit")
        integerAdapter.f(writer, value.subscriptionCredit)
        writer.r("productLevel")
        stringAdapter.f(writer, value.productLevel)
        writer.r("professionalCredit")
        integerAdapter.f(writer, value.professionalCredit)
        writer.e()
    }
}

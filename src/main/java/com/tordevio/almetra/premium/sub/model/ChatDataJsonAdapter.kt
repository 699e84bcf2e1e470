/*
 * Moshi adapter that turns a flat JSON object into ChatData and back. fromJson matches each key
 * against the options table and hands its value to one of five nullable boxed-type adapters
 * fetched from the Moshi instance once at construction. toJson writes all fifteen names in a fixed
 * order. No key is required, and keys outside the table are skipped.
 */
package com.tordevio.almetra.premium.sub.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class ChatDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ChatData>() {
    /**
     * The position of each name is the index fromJson switches on, from 0 for free to 14 for
     * professionalCredit. Reordering names here without renumbering those branches puts values
     * into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("free", "freeCredit", "freeCreditRefresh",
        "orderId", "payDate", "payType", "periodEnd", "periodStart", "periodType", "productId",
        "productPrice", "renewalStatus", "subscriptionCredit", "productLevel", "professionalCredit")

    /**
     * Boxed Boolean type so the adapter can carry null; the trailing name only labels the adapter
     * in Moshi's error messages.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "free")

    /**
     * Shared by all five Int fields, not just freeCredit.
     */
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "freeCredit")

    /**
     * Shared by payDate, periodEnd and periodStart.
     */
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
        "payDate")

    /**
     * Shared by all five String fields.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "payType")

    private val doubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(),
        "productPrice")

    /**
     * Capacity 30 is exactly the length of the appended text.
     */
    public override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(ChatData)")
    }

    /**
     * Every field starts null and none is checked afterwards, so {} yields a ChatData whose
     * fifteen fields are all null; a key seen twice keeps its last value.
     */
    public override fun fromJson(reader: JsonReader): ChatData {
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
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for an unknown key. For
            // example, {"periodType":"YEAR","x":1,"freeCredit":3} gives 8, -1, 1, so periodType is
            // "YEAR", x is skipped and freeCredit is 3. A value of the wrong kind makes the
            // delegate adapter throw, which aborts the whole parse.
            when (reader.selectName(options)) {
                0 -> free = booleanAdapter.fromJson(reader)
                1 -> freeCredit = integerAdapter.fromJson(reader)
                2 -> freeCreditRefresh = integerAdapter.fromJson(reader)
                3 -> orderId = integerAdapter.fromJson(reader)
                4 -> payDate = longAdapter.fromJson(reader)
                5 -> payType = stringAdapter.fromJson(reader)
                6 -> periodEnd = longAdapter.fromJson(reader)
                7 -> periodStart = longAdapter.fromJson(reader)
                8 -> periodType = stringAdapter.fromJson(reader)
                9 -> productId = stringAdapter.fromJson(reader)
                10 -> productPrice = doubleAdapter.fromJson(reader)
                11 -> renewalStatus = stringAdapter.fromJson(reader)
                12 -> subscriptionCredit = integerAdapter.fromJson(reader)
                13 -> productLevel = stringAdapter.fromJson(reader)
                14 -> professionalCredit = integerAdapter.fromJson(reader)
                // Unknown name, skip it.
                -1 -> {
                    // skipName is needed because selectName leaves an unmatched name unread;
                    // skipValue then drops its value, nested objects included.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Named arguments tie each local to its field whatever the constructor's parameter order.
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

    public override fun toJson(writer: JsonWriter, `value`: ChatData?) {
        // Only a non-null ChatData can be written; wrap with nullSafe() when the value itself may
        // be null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null fields are still named here; whether they come out as JSON null or are dropped
        // depends on the writer's serializeNulls setting. The names match the options table, so
        // fromJson reads every written field back into the same slot.
        writer.beginObject()
        writer.name("free")
        booleanAdapter.toJson(writer, value.free)
        writer.name("freeCredit")
        integerAdapter.toJson(writer, value.freeCredit)
        writer.name("freeCreditRefresh")
        integerAdapter.toJson(writer, value.freeCreditRefresh)
        writer.name("orderId")
        integerAdapter.toJson(writer, value.orderId)
        writer.name("payDate")
        longAdapter.toJson(writer, value.payDate)
        writer.name("payType")
        stringAdapter.toJson(writer, value.payType)
        writer.name("periodEnd")
        longAdapter.toJson(writer, value.periodEnd)
        writer.name("periodStart")
        longAdapter.toJson(writer, value.periodStart)
        writer.name("periodType")
        stringAdapter.toJson(writer, value.periodType)
        writer.name("productId")
        stringAdapter.toJson(writer, value.productId)
        writer.name("productPrice")
        doubleAdapter.toJson(writer, value.productPrice)
        writer.name("renewalStatus")
        stringAdapter.toJson(writer, value.renewalStatus)
        writer.name("subscriptionCredit")
        integerAdapter.toJson(writer, value.subscriptionCredit)
        writer.name("productLevel")
        stringAdapter.toJson(writer, value.productLevel)
        writer.name("professionalCredit")
        integerAdapter.toJson(writer, value.professionalCredit)
        writer.endObject()
    }
}

/*
 * Converts PlatformUserInfo to and from a JSON object with the string keys source,
 * thirdPartyPlatform, deviceId and token. fromJson reads the object once, in any key order,
 * matching each key against the options table and collecting values in locals. It builds the
 * object only after endObject, while toJson writes the same four keys in a fixed order. One shared
 * String adapter handles every field, and each field must be both present and non-null.
 */
package com.tordevio.almetra.account.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PlatformUserInfoJsonAdapter(moshi: Moshi) : JsonAdapter<PlatformUserInfo>() {
    /**
     * Index order here fixes the branch numbers in fromJson: source is 0, thirdPartyPlatform 1,
     * deviceId 2, token 3.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("source", "thirdPartyPlatform", "deviceId", "token")

    /**
     * The "source" argument only labels this lookup; the same adapter reads and writes all four
     * fields.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "source")

    override fun fromJson(reader: JsonReader): PlatformUserInfo {
        reader.beginObject()
        var source: String? = null
        var thirdPartyPlatform: String? = null
        var deviceId: String? = null
        var token: String? = null
        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped together with their values, so an extra member
            // such as "extra":1 is ignored; a repeated known key overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> source = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "source",
                    "source",
                    reader
                )

                1 -> thirdPartyPlatform = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "thirdPartyPlatform",
                    "thirdPartyPlatform",
                    reader
                )

                2 -> deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "deviceId",
                    "deviceId",
                    reader
                )

                3 -> token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "token",
                    "token",
                    reader
                )
            }
        }
        reader.endObject()
        // A key absent from the input leaves its local null, and missingProperty throws here
        // naming it, whereas a key present with a null value already failed inside the loop.
        return PlatformUserInfo(
            source = source ?: throw Util.missingProperty("source", "source", reader),
            thirdPartyPlatform = thirdPartyPlatform ?: throw Util.missingProperty(
                "thirdPartyPlatform",
                "thirdPartyPlatform",
                reader
            ),
            deviceId = deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
            token = token ?: throw Util.missingProperty("token", "token", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PlatformUserInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("source")
        stringAdapter.toJson(writer, value_.source)

        writer.name("thirdPartyPlatform")
        stringAdapter.toJson(writer, value_.thirdPartyPlatform)

        writer.name("deviceId")
        stringAdapter.toJson(writer, value_.deviceId)

        writer.name("token")
        stringAdapter.toJson(writer, value_.token)

        writer.endObject()
    }

    /**
     * Capacity 38 is the exact length of the appended text: 20 + 1 + 16 + 1.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(PlatformUserInfo)")
    }
}

/*
 * Converts RoleResponse to and from JSON with the keys code, message and data, using per-field
 * adapters fetched from Moshi at construction. The code and data fields are required, so they are
 * rejected when null or absent. The message field may be null or missing and then stays null. The
 * reader accepts keys in any order and skips unknown ones, while the writer always emits all three
 * keys in a fixed order.
 */
package com.tordevio.almetra.api.model

import app.core.DescriptorUtils
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import unnamed.StringHelper

internal class RoleResponseJsonAdapter(moshi: Moshi) : JsonAdapter<RoleResponse>() {
    /**
     * Indexes returned by selectName follow this list: code is 0, message is 1 and data is 2.
     */
    private val `options`: JsonReader.Options = JsonReader.Options.of("code", "message", "data")

    private val codeAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "code")

    private val messageAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "message")

    private val dataAdapter: JsonAdapter<List<ChatRoleCollection>> =
            moshi.adapter(DescriptorUtils.listType(ChatRoleCollection::class.java), emptySet(),
            "data")

    override fun toString(): String {
        return StringHelper.buildWithCapacity(34, "GeneratedJsonAdapter(RoleResponse)",
                "StringBuilder(capacity).\u2026builderAction).toString()")
    }

    override fun fromJson(reader: JsonReader): RoleResponse {
        var code: Int? = null
        var message: String? = null
        var data: List<ChatRoleCollection>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> code = codeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)

                // There is no null check here, so both a JSON null and a missing message key leave
                // message null, which RoleResponse allows.
                1 -> message = messageAdapter.fromJson(reader)
                2 -> data = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data",
                        reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields are checked only here, after endObject. For example, {"code":0} throws a
        // missing-property error for data at this point, not during the loop.
        return RoleResponse(
                code = code ?: throw Util.missingProperty("code", "code", reader),
                message = message,
                data = data ?: throw Util.missingProperty("data_", "data", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: RoleResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        codeAdapter.toJson(writer, value.code)
        writer.name("message")
        // The message key is always written, and a null message is passed to messageAdapter
        // unchanged.
        messageAdapter.toJson(writer, value.message)
        writer.name("data")
        dataAdapter.toJson(writer, value.data)
        writer.endObject()
    }
}

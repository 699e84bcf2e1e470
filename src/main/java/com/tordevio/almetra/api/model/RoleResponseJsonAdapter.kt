package com.tordevio.almetra.api.model

import app.core.DescriptorUtils
import app.core.JsonAdapter
import app.core.JsonOptions
import app.core.JsonReader2
import app.core.JsonUtils
import app.core.JsonWriter2
import app.core.Moshi
import app.core.NoAnnotations
import unnamed.StringHelper

internal class RoleResponseJsonAdapter(moshi: Moshi) : JsonAdapter<RoleResponse>() {
    /**
     * Index order (0 code, 1 message, 2 data) must match the when branches in fromJson.
     */
    private val `options`: JsonOptions = JsonOptions.of("code", "message", "data")

    private val codeAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, NoAnnotations.INSTANCE,
            "code")

    private val messageAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, NoAnnotations.INSTANCE,
            "message")

    private val dataAdapter: JsonAdapter<List<ChatRoleCollection>> =
            moshi.adapter(DescriptorUtils.listTypeOf(ChatRoleCollection::class.java), NoAnnotations.INSTANCE,
            "data")

    override fun toString(): String {
        return StringHelper.buildWithCapacity(34, "GeneratedJsonAdapter(RoleResponse)",
                "StringBuilder(capacity).\u2026builderAction).toString()")
    }

    override fun fromJson(reader: JsonReader2): RoleResponse {
        var code: Int? = null
        var message: String? = null
        var data: List<ChatRoleCollection>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> code = codeAdapter.fromJson(reader) ?: throw JsonUtils.unexpectedNull("code", "code", reader)

                // There is no null check, so an explicit null and a missing message both leave it
                // null.
                1 -> message = messageAdapter.fromJson(reader)
                // Errors report the property as "data_" and the JSON key as "data".
                2 -> data = dataAdapter.fromJson(reader) ?: throw JsonUtils.unexpectedNull("data_", "data",
                        reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing code or data fails only after the whole object has been read.
        return RoleResponse(
                code = code ?: throw JsonUtils.missingProperty("code", "code", reader),
                message = message,
                data = data ?: throw JsonUtils.missingProperty("data_", "data", reader)
        )
    }

    override fun toJson(writer: JsonWriter2, value: RoleResponse?) {
        if (value == null) {
            // Only non-null responses are written. Wrap the adapter in nullSafe for nullable
            // values.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        codeAdapter.toJson(writer, value.code)
        writer.name("message")
        // The message key is written even when the value is null.
        messageAdapter.toJson(writer, value.message)
        writer.name("data")
        dataAdapter.toJson(writer, value.data)
        writer.endObject()
    }
}

/*
 * Converts RequestMessageBodyWithRole to and from a JSON object with the keys roleId, model and
 * messages. Each field is handled by its own adapter, which is taken from the Moshi instance at
 * construction. fromJson gathers the keys, in any order, into nullable locals and builds the
 * object only after the whole JSON object has been read. toJson writes the three keys in a fixed
 * order.
 */
package com.tordevio.almetra.api.model

import app.core.DescriptorUtils
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import unnamed.StringHelper

internal class RequestMessageBodyWithRoleJsonAdapter(moshi: Moshi) : JsonAdapter<RequestMessageBodyWithRole>() {
    /**
     * The order of this list sets the indexes that selectName returns: roleId is 0, model is 1 and
     * messages is 2. Reordering it without changing the when branches would assign values to the
     * wrong fields.
     */
    private val `options`: JsonReader.Options = JsonReader.Options.of("roleId", "model", "messages")

    private val roleIdAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "roleId")

    private val modelAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "model")

    private val messagesAdapter: JsonAdapter<List<RequestMessageItem>> =
            moshi.adapter(DescriptorUtils.listType(RequestMessageItem::class.java), emptySet(),
            "messages")

    override fun toString(): String {
        return StringHelper.buildWithCapacity(48, "GeneratedJsonAdapter(RequestMessageBodyWithRole)",
                "StringBuilder(capacity).\u2026builderAction).toString()")
    }

    override fun fromJson(reader: JsonReader): RequestMessageBodyWithRole {
        var roleId: Int? = null
        var model: String? = null
        var messages: List<RequestMessageItem>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key that is present with a JSON null throws here at once, while a key that is
                // absent is only detected after the loop. A repeated key overwrites the earlier
                // value.
                0 -> roleId = roleIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("roleId",
                    "roleId", reader)

                1 -> model = modelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("model", "model",
                    reader)

                2 -> messages = messagesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("messages",
                    "messages", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"roleId":3,"model":"m"} leaves messages null, so this throws a
        // missing-property error naming messages, and it does so after endObject has already run.
        return RequestMessageBodyWithRole(
                roleId = roleId ?: throw Util.missingProperty("roleId", "roleId", reader),
                model = model ?: throw Util.missingProperty("model", "model", reader),
                messages = messages ?: throw Util.missingProperty("messages", "messages", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: RequestMessageBodyWithRole?) {
        // A null value is rejected instead of being written as JSON null, so callers that need
        // null output must go through the nullSafe wrapper.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("roleId")
        roleIdAdapter.toJson(writer, value.roleId)
        writer.name("model")
        modelAdapter.toJson(writer, value.model)
        writer.name("messages")
        messagesAdapter.toJson(writer, value.messages)
        writer.endObject()
    }
}

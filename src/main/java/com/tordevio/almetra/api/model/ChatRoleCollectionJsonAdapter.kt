/*
 * Reads and writes ChatRoleCollection as a JSON object with "type" and "roles" keys. fromJson
 * loops over the object's keys and routes each through the options table to the String adapter or
 * the role-list adapter, both obtained from Moshi at construction. It builds the collection only
 * after endObject. Each element of "roles" is parsed by whatever adapter Moshi supplies for
 * ChatRole. toJson writes type first, then roles.
 */
package com.tordevio.almetra.api.model

import app.core.DescriptorUtils
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class ChatRoleCollectionJsonAdapter(moshi: Moshi) : JsonAdapter<ChatRoleCollection>() {
    private val options: JsonReader.Options = JsonReader.Options.of("type", "roles")

    private val typeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

    private val rolesAdapter: JsonAdapter<List<ChatRole>> = moshi.adapter(DescriptorUtils.listType(ChatRole::class.java),
            emptySet(), "roles")

    /**
     * 40 is the exact length of "GeneratedJsonAdapter(ChatRoleCollection)": 21 + 18 + 1.
     */
    public override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(")
        append("ChatRoleCollection")
        append(')')
    }

    public override fun fromJson(reader: JsonReader): ChatRoleCollection {
        var type: String? = null
        var roles: List<ChatRole>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
            0 -> type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
            // An empty array passes as an empty list; only a JSON null here, or a missing "roles"
            // key, fails.
            1 -> roles = rolesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("roles", "roles", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ChatRoleCollection(
                type = type ?: throw Util.missingProperty("type", "type", reader),
                roles = roles ?: throw Util.missingProperty("roles", "roles", reader))
    }

    public override fun toJson(writer: JsonWriter, value: ChatRoleCollection?) {
        // Null is refused rather than written; wrap the adapter with nullSafe() to allow it.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        typeAdapter.toJson(writer, value.type)
        writer.name("roles")
        rolesAdapter.toJson(writer, value.roles)
        writer.endObject()
    }
}

/*
 * Converts RequestMessageItem to and from a JSON object with "role" and "content" keys using
 * Moshi. Reading walks the object's keys, matches each against a prebuilt options table, hands its
 * value to a nested adapter and skips unknown keys. Both fields must be present and non-null or
 * reading throws. Writing emits both keys in a fixed order. The nested adapters are built once in
 * the constructor and reused on every call.
 */
package com.tordevio.almetra.api.model

import app.core.DescriptorUtils
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import unnamed.GPT4Content

class RequestMessageItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RequestMessageItem>() {

    /**
     * The order of these names matters: selectName returns 0 for "role" and 1 for "content", and
     * the when branches below rely on those indexes.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("role", "content")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "role"
    )

    private val contentAdapter: JsonAdapter<List<GPT4Content>> =
        moshi.adapter(DescriptorUtils.listType(GPT4Content::class.java), emptySet(), "content")

    override fun fromJson(reader: JsonReader): RequestMessageItem {
        var role: String? = null
        var content: List<GPT4Content>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> role = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "role",
                    "role",
                    reader
                )
                1 -> content = contentAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "content",
                    "content",
                    reader
                )
                -1 -> {
                    // An unmatched key and its value are both skipped, so extra fields are ignored
                    // instead of failing the read.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If a key appears twice, its last value wins. A key that never appeared leaves its local
        // null, which throws missingProperty.
        return RequestMessageItem(
            role = role ?: throw Util.missingProperty("role", "role", reader),
            content = content ?: throw Util.missingProperty("content", "content", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: RequestMessageItem?) {
        // A null value is rejected here, so writing nullable items requires wrapping this adapter
        // with nullSafe().
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("role")
        stringAdapter.toJson(writer, value.role)
        writer.name("content")
        contentAdapter.toJson(writer, value.content)
        writer.endObject()
    }

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(")
        append("RequestMessageItem")
        append(')')
    }
}

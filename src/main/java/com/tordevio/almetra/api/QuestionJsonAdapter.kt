/*
 * Reads and writes Question as a JSON object whose "name" and "type" keys match the property
 * names. Each key is matched through the options table and parsed by its own adapter from the
 * Moshi instance. Both fields are required and non-null, so a missing key or a JSON null fails the
 * parse rather than yielding a default.
 */
package com.tordevio.almetra.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class QuestionJsonAdapter(moshi: Moshi) : JsonAdapter<Question>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name", "type")

    private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    private val typeAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "type")

    /**
     * 30 is the exact length of "GeneratedJsonAdapter(Question)": 21 + 8 + 1.
     */
    public override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(")
        append("Question")
        append(')')
    }

    public override fun fromJson(reader: JsonReader): Question {
        var name: String? = null
        var type: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
            0 -> name = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
            // For input {"name":"a","type":1,"ttl":5}, this branch sets type to 1 and "ttl" falls
            // to the skip branch.
            1 -> type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The missingProperty checks run only after endObject, so the whole object is consumed
        // before an absent key is reported.
        return Question(
                name = name ?: throw Util.missingProperty("name", "name", reader),
                type = type ?: throw Util.missingProperty("type", "type", reader))
    }

    public override fun toJson(writer: JsonWriter, value: Question?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nameAdapter.toJson(writer, value.name)
        writer.name("type")
        typeAdapter.toJson(writer, value.type)
        writer.endObject()
    }
}

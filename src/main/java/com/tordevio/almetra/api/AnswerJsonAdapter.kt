/*
 * Converts Answer to and from a JSON object whose keys are TTL, data, name and type. fromJson
 * matches each key against the options table, keeps values in nullable locals and builds Answer
 * once the object ends. toJson emits the same keys in that order. Two shared adapters split the
 * work, integers for TTL and type and strings for data and name, and all four fields are required.
 */
package com.tordevio.almetra.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AnswerJsonAdapter(moshi: Moshi) : JsonAdapter<Answer>() {
    /**
     * The JSON key is TTL, not ttl, so input with a lowercase ttl is treated as unknown, skipped,
     * and then fails as missing.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("TTL", "data", "name", "type")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "ttl")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "data")

    override fun fromJson(reader: JsonReader): Answer {
        reader.beginObject()
        var ttl: Int? = null
        var data: String? = null
        var name: String? = null
        var type: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // The error names both the Kotlin property and its JSON key, here ttl and TTL.
                0 -> ttl = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ttl", "TTL", reader)
                1 -> data = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "data_",
                    "data",
                    reader
                )

                2 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "name",
                    "name",
                    reader
                )

                3 -> type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
            }
        }
        reader.endObject()
        // Checks run in argument order, so when both TTL and type are missing the exception names
        // ttl first.
        return Answer(
            ttl = ttl ?: throw Util.missingProperty("ttl", "TTL", reader),
            data = data ?: throw Util.missingProperty("data_", "data", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Answer?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("TTL")
        intAdapter.toJson(writer, value_.ttl)
        writer.name("data")
        stringAdapter.toJson(writer, value_.data)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("type")
        intAdapter.toJson(writer, value_.type)
        writer.endObject()
    }

    /**
     * Capacity 28 equals the appended text's length: 20 + 1 + 6 + 1.
     */
    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(Answer)")
    }
}

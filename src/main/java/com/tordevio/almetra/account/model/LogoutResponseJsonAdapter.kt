/*
 * Converts LogoutResponse to and from JSON, with data as an optional plain string. fromJson reads
 * code, data and message into nullable locals, skips unknown keys, and builds the response after
 * the closing brace, where a missing code or message throws. toJson writes the three keys in a
 * fixed order. The indices in the when branches must match the order of options.
 */
package com.tordevio.almetra.account.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LogoutResponseJsonAdapter(moshi: Moshi) : JsonAdapter<LogoutResponse>() {

    /**
     * The selection of properties to serialize in the JSON. See [JsonReader.Options].
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "data", "message")

    /**
     * The JSON adapter for serializing each property. One JsonAdapter per member property.
     */
    private val intAdapter: JsonAdapter<Int>
    private val nullableStringAdapter: JsonAdapter<String?>
    private val stringAdapter: JsonAdapter<String>

    init {
        intAdapter = moshi.adapter(Int::class.java, emptySet(), "code")
        // data uses the nullable string adapter, unlike message, which must be present and
        // non-null.
        nullableStringAdapter =
            moshi.adapter(String::class.java, emptySet(), "data")
        stringAdapter = moshi.adapter(String::class.java, emptySet(), "message")
    }

    override fun fromJson(reader: JsonReader): LogoutResponse {

        // Local variables for each property.
        var localCode: Int? = null
        var localData: String? = null
        var localMessage: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives 0 for "code", 1 for "data", 2 for "message" and -1 otherwise; a
            // repeated key keeps its last value.
            when (reader.selectName(options)) {
                0 -> localCode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "code", "code", reader
                )

                1 -> {
                    // A null or absent data simply leaves localData null.
                    localData = nullableStringAdapter.fromJson(reader)
                }

                2 -> localMessage = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "message", "message", reader
                )

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value of an unknown key must be consumed too, whole, so that reading
                    // resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing code or message keys throw here; explicit nulls for them were already rejected
        // inside the loop.
        return LogoutResponse(
            code = localCode ?: throw Util.missingProperty("code", "code", reader),
            data = localData,
            message = localMessage ?: throw Util.missingProperty("message", "message", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: LogoutResponse?) {
        // A null response is rejected instead of being written as a partial object.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        intAdapter.toJson(writer, value_.code)
        writer.name("data")
        nullableStringAdapter.toJson(writer, value_.data)
        writer.name("message")
        stringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }

    /**
     * 36 equals the result length: 20 for the prefix, 14 for the type name and 2 for the brackets.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter")
        append('(')
        append("LogoutResponse")
        append(')')
    }
}

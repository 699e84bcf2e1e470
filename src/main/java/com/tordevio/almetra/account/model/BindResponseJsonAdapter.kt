/*
 * Reads and writes BindResponse as a JSON object with the keys "code" and "message". fromJson
 * matches each key against options by index, skips unknown keys, and throws if either field is
 * null or missing. toJson writes both fields in a fixed order and rejects a null value.
 */
package com.tordevio.almetra.account.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class BindResponseJsonAdapter(moshi: Moshi) : JsonAdapter<BindResponse>() {
    /**
     * The order of these names sets the indices 0 and 1 that fromJson switches on.
     */
    val options: JsonReader.Options = JsonReader.Options.of("code", "message")

    val codeAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "code")

    val messageAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "message")

    public override fun toString(): String = buildString(34) { 
            append("GeneratedJsonAdapter(").append("BindResponse").append(')') }

    public override fun fromJson(reader: JsonReader): BindResponse {
        var code: Int? = null
        var message: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for a name not in options, so that key and its value are
            // skipped.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null throws here, while a key that never appears is caught
                // after the loop.
                0 -> code = codeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
                        reader)
                1 -> message = messageAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
                        "message", reader)
            }
        }
        reader.endObject()
        // For example, {"code":0} with no "message" throws missingProperty for message.
        return BindResponse(
            code = code ?: throw Util.missingProperty("code", "code", reader),
            message = message ?: throw Util.missingProperty("message", "message", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: BindResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        codeAdapter.toJson(writer, value_.code)
        writer.name("message")
        messageAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}

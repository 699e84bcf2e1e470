/*
 * Reads and writes DeleteAccountResponse as a JSON object with the keys "code", "data" and
 * "message". fromJson reads the keys in any order, skips unknown ones, and checks the required
 * fields after the object ends. code and message must be present and not null, while data may be
 * absent or null. toJson writes all three fields and rejects a null object.
 */
package com.tordevio.almetra.account.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class DeleteAccountResponseJsonAdapter(moshi: Moshi) :
        JsonAdapter<DeleteAccountResponse>() {
    /**
     * The indices 0, 1 and 2 here are the branches of the when in fromJson.
     */
    val options: JsonReader.Options = JsonReader.Options.of("code", "data", "message")

    val codeAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "code")

    val dataAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "data")

    val messageAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "message")

    public override fun toString(): String = buildString(43) { 
            append("GeneratedJsonAdapter(").append("DeleteAccountResponse").append(')') }

    public override fun fromJson(reader: JsonReader): DeleteAccountResponse {
        var code: Int? = null
        var data: String? = null
        var message: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> code = codeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
                        reader)
                // Unlike code and message, there is no null check here, so
                // {"code":0,"message":"ok"} gives data = null.
                1 -> data = dataAdapter.fromJson(reader)
                2 -> message = messageAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
                        "message", reader)
            }
        }
        reader.endObject()
        // For example, {"data":"x","message":"ok"} throws missingProperty for code.
        return DeleteAccountResponse(
            code = code ?: throw Util.missingProperty("code", "code", reader),
            data = data,
            message = message ?: throw Util.missingProperty("message", "message", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: DeleteAccountResponse?) {
        // A null object is refused here, and wrapping this adapter with nullSafe() lets a null be
        // written instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        codeAdapter.toJson(writer, value_.code)
        writer.name("data")
        dataAdapter.toJson(writer, value_.data)
        writer.name("message")
        messageAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}

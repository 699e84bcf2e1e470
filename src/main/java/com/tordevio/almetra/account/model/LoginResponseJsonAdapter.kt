/*
 * Converts LoginResponse to and from JSON, delegating the nested data object to the LoginInfo
 * adapter supplied by the Moshi instance. fromJson collects code, data and message into nullable
 * locals and constructs the response after the closing brace, so a missing code or message fails
 * at that point. toJson writes the three keys in the same order every time.
 */
package com.tordevio.almetra.account.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LoginResponseJsonAdapter(moshi: Moshi) : JsonAdapter<LoginResponse>() {

    /**
     * The selection of properties to serialize in the JSON. See [JsonReader.Options].
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "data", "message")

    /**
     * The JSON adapter for serializing each property. One JsonAdapter per member property.
     */
    private val intAdapter: JsonAdapter<Int>
    private val loginInfoAdapter: JsonAdapter<LoginInfo?>
    private val stringAdapter: JsonAdapter<String>

    init {
        intAdapter = moshi.adapter(Int::class.java, emptySet(), "code")
        // The nested data object is parsed through this adapter, so any error inside the inner
        // object surfaces from this class's fromJson call.
        loginInfoAdapter = moshi.adapter(LoginInfo::class.java, emptySet(), "data")
        stringAdapter = moshi.adapter(String::class.java, emptySet(), "message")
    }

    override fun fromJson(reader: JsonReader): LoginResponse {

        // Local variables for each property.
        var localCode: Int? = null
        var localData: LoginInfo? = null
        var localMessage: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Indices 0 to 2 follow the order of options, and -1 marks an unlisted key; a repeated
            // key overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> localCode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "code", "code", reader
                )

                1 -> {
                    // Both a null and an absent data leave localData null, and the response is
                    // still built.
                    localData = loginInfoAdapter.fromJson(reader)
                }

                2 -> localMessage = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "message", "message", reader
                )

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Consumes the skipped key's value, including any nested structure, so the
                    // loop continues at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // code and message throw here if their keys never appeared; an explicit null for either
        // has already failed inside the loop.
        return LoginResponse(
            code = localCode ?: throw Util.missingProperty("code", "code", reader),
            data = localData,
            message = localMessage ?: throw Util.missingProperty("message", "message", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: LoginResponse?) {
        // Writing a null response is refused rather than emitting a partial object.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        intAdapter.toJson(writer, value_.code)
        writer.name("data")
        loginInfoAdapter.toJson(writer, value_.data)
        writer.name("message")
        stringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }

    /**
     * 35 equals the result length: 20 for the prefix, 13 for the type name and 2 for the brackets.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter")
        append('(')
        append("LoginResponse")
        append(')')
    }
}

/*
 * Reads and writes CryptoHeader as a JSON object with five keys, using one shared adapter each for
 * Boolean, String and Int values. fromJson collects values in any key order and skips unknown
 * keys. It rejects an explicit null at once and rejects a missing key after the object ends, then
 * calls the constructor directly, since no field has a default. toJson writes the same five keys
 * in declaration order.
 */
package com.tordevio.almetra.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CryptoHeaderJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CryptoHeader>() {
    /**
     * selectName returns the position in this list, which the when branches in fromJson match by
     * number, so reordering keys requires renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("enable", "version", "key", "type",
        "params",)
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!,emptySet(),
        "enable")
    /**
     * Serves all three String fields: version, key and params.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,emptySet(),
        "version")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
        emptySet(), "type")
    /**
     * Every field is required. An explicit null raises unexpectedNull while reading, and an absent
     * key raises missingProperty when the object is built.
     */
    override fun fromJson(reader: JsonReader): CryptoHeader {
        var enable: Boolean? = null
        var version: String? = null
        var key: String? = null
        var type: Int? = null
        var params: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> enable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enable",
                    "enable", reader)
                1 -> version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version",
                    "version", reader)
                2 -> key = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("key",
                    "key", reader)
                3 -> type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                    "type", reader)
                4 -> params = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params",
                    "params", reader)
            }
        }
        reader.endObject()
        // All five values are checked here, so a partial object never reaches the constructor.
        return CryptoHeader(
            enable = enable ?: throw Util.missingProperty("enable", "enable", reader),
            version = version ?: throw Util.missingProperty("version", "version", reader),
            key = key ?: throw Util.missingProperty("key", "key", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader),
            params = params ?: throw Util.missingProperty("params", "params", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: CryptoHeader?) {
        if (value_ == null) {
            // A null top-level value is rejected; callers wanting null output must wrap the
            // adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()

        writer.name("enable")
        booleanAdapter.toJson(writer, value_.enable)

        writer.name("version")
        stringAdapter.toJson(writer, value_.version)

        writer.name("key")
        stringAdapter.toJson(writer, value_.key)

        writer.name("type")
        intAdapter.toJson(writer, value_.type)

        writer.name("params")
        stringAdapter.toJson(writer, value_.params)

        writer.endObject()
    }

    /**
     * Gives a label naming the adapted type, useful when debugging Moshi adapter lookups.
     */
    override fun toString(): String {
        return buildString(34) {
            append("GeneratedJsonAdapter(").append("CryptoHeader").append(')')
        }
    }
}

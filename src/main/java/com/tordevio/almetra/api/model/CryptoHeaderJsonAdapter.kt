package com.tordevio.almetra.api.model

import app.core.bt3
import app.core.d25
import app.core.b
import app.core.dr3
import app.core.ut3
import app.core.wy8
import app.core.yj8

class CryptoHeaderJsonAdapter(
    moshi: d25,
) : dr3<CryptoHeader>() {
    /**
     * Key positions must match the when indices below.
     */
    private val options: wy8 = wy8.x("enable", "version", "key", "type",
        "params",)
    private val booleanAdapter: dr3<Boolean> = moshi.b(Boolean::class.javaPrimitiveType!!,emptySet(),
        "enable")
    private val stringAdapter: dr3<String> = moshi.b(String::class.java,emptySet(),
        "version")
    private val intAdapter: dr3<Int> = moshi.b(Int::class.javaPrimitiveType!!,
        emptySet(), "type")
    /**
     * All five keys are required. A JSON null throws inside the loop, and a key that never appears
     * throws when constructing. Unmatched keys take the -1 branch and do not fail the read.
     */
    override fun b(reader: bt3): CryptoHeader {
        var enable: Boolean? = null
        var version: String? = null
        var key: String? = null
        var type: Int? = null
        var params: String? = null
        reader.b()
        while (reader.y()) {
            when (reader.Y(options)) {
                -1 -> {
                    reader.Z()
                    reader.a0()
                }
                0 -> enable = booleanAdapter.b(reader) ?: throw yj8.j("enable",
                    "enable", reader)
                1 -> version = stringAdapter.b(reader) ?: throw yj8.j("version",
                    "version", reader)
                2 -> key = stringAdapter.b(reader) ?: throw yj8.j("key",
                    "key", reader)
                3 -> type = intAdapter.b(reader) ?: throw yj8.j("type",
                    "type", reader)
                4 -> params = stringAdapter.b(reader) ?: throw yj8.j("params",
                    "params", reader)
            }
        }
        reader.r()
        return CryptoHeader(
            enable = enable ?: throw yj8.e("enable", "enable", reader),
            version = version ?: throw yj8.e("version", "version", reader),
            key = key ?: throw yj8.e("key", "key", reader),
            type = type ?: throw yj8.e("type", "type", reader),
            params = params ?: throw yj8.e("params", "params", reader),
        )
    }

    /**
     * Always writes all five keys in the same order as the options. A null value throws instead of
     * writing null.
     */
    override fun f(writer: ut3, value_: CryptoHeader?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.b()

        writer.r("enable")
        booleanAdapter.f(writer, value_.enable)

        writer.r("version")
        stringAdapter.f(writer, value_.version)

        writer.r("key")
        stringAdapter.f(writer, value_.key)

        writer.r("type")
        intAdapter.f(writer, value_.type)

        writer.r("params")
        stringAdapter.f(writer, value_.params)

        writer.e()
    }

    override fun toString(): String {
        return buildString(34) {
            append("GeneratedJsonAdapter(").append("CryptoHeader").append(')')
        }
    }
}

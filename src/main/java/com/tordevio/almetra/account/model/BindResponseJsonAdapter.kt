package com.tordevio.almetra.account.model

import app.core.bt3
import app.core.d25
import app.core.b
import app.core.dr3
import app.core.ut3
import app.core.wy8
import app.core.yj8

public class BindResponseJsonAdapter(moshi: d25) : dr3<BindResponse>() {
    val options: wy8 = wy8.x("code", "message")

    val codeAdapter: dr3<Int> = moshi.b(Int::class.java, emptySet(), "code")

    val messageAdapter: dr3<String> = moshi.b(String::class.java, emptySet(),
            "message")

    /**
     * 34 is the exact length: 21 for "GeneratedJsonAdapter(", 12 for "BindResponse" and 1 for ")".
     */
    public override fun toString(): String = buildString(34) { 
            append("GeneratedJsonAdapter(").append("BindResponse").append(')') }

    public override fun b(reader: bt3): BindResponse {
        var code: Int? = null
        var message: String? = null
        reader.b()
        while (reader.y()) {
            // Indexes follow the order of names in options. -1 is a name not listed there, and
            // that name and its value are skipped.
            when (reader.Y(options)) {
                -1 -> {
                    reader.Z()
                    reader.a0()
                }
                // An explicit null for code fails here instead of defaulting.
                0 -> code = codeAdapter.b(reader) ?: throw yj8.j("code", "code",
                        reader)
                1 -> message = messageAdapter.b(reader) ?: throw yj8.j("message",
                        "message", reader)
            }
        }
        reader.r()
        // Both fields are required, so a missing one fails only after the whole object is read.
        return BindResponse(
            code = code ?: throw yj8.e("code", "code", reader),
            message = message ?: throw yj8.e("message", "message", reader)
        )
    }

    public override fun f(writer: ut3, value_: BindResponse?) {
        // Null is rejected, so nullable use needs a null-safe wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.b()
        writer.r("code")
        codeAdapter.f(writer, value_.code)
        writer.r("message")
        messageAdapter.f(writer, value_.message)
        writer.e()
    }
}

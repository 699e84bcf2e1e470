package com.tordevio.almetra.account.model

import app.core.bt3
import app.core.d25
import app.core.b
import app.core.dr3
import app.core.ut3
import app.core.wy8
import app.core.yj8

public class DeleteAccountResponseJsonAdapter(moshi: d25) :
        dr3<DeleteAccountResponse>() {
    val options: wy8 = wy8.x("code", "data", "message")

    val codeAdapter: dr3<Int> = moshi.b(Int::class.java, emptySet(), "code")

    val dataAdapter: dr3<String?> = moshi.b(String::class.java, emptySet(),
            "data")

    val messageAdapter: dr3<String> = moshi.b(String::class.java, emptySet(),
            "message")

    /**
     * 43 is 21 for "GeneratedJsonAdapter(", plus 21 for "DeleteAccountResponse", plus 1 for ")".
     */
    public override fun toString(): String = buildString(43) { 
            append("GeneratedJsonAdapter(").append("DeleteAccountResponse").append(')') }

    public override fun b(reader: bt3): DeleteAccountResponse {
        var code: Int? = null
        var data: String? = null
        var message: String? = null
        reader.b()
        while (reader.y()) {
            // 0, 1 and 2 match the order of names in options, so reordering that list changes
            // which field gets which value.
            when (reader.Y(options)) {
                -1 -> {
                    reader.Z()
                    reader.a0()
                }
                0 -> code = codeAdapter.b(reader) ?: throw yj8.j("code", "code",
                        reader)
                // Both an explicit null and a missing key leave data as null.
                1 -> data = dataAdapter.b(reader)
                2 -> message = messageAdapter.b(reader) ?: throw yj8.j("message",
                        "message", reader)
            }
        }
        reader.r()
        // A missing code or message throws, but a missing data does not.
        return DeleteAccountResponse(
            code = code ?: throw yj8.e("code", "code", reader),
            data = data,
            message = message ?: throw yj8.e("message", "message", reader)
        )
    }

    public override fun f(writer: ut3, value_: DeleteAccountResponse?) {
        // Null is rejected, so nullable use needs a null-safe wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.b()
        writer.r("code")
        codeAdapter.f(writer, value_.code)
        writer.r("data")
        dataAdapter.f(writer, value_.data)
        writer.r("message")
        messageAdapter.f(writer, value_.message)
        writer.e()
    }
}

/*
 * Converts LoginInfo to and from a JSON object with seven keys, using one delegate adapter per
 * value type taken from the Moshi instance at construction. Reading collects each key into a
 * nullable local and builds LoginInfo only after the object closes, so required keys that never
 * appear are caught at that point. Writing emits all seven keys in a fixed order. The options list
 * and the when branches in fromJson share index positions, so the two must be changed together.
 */
package com.tordevio.almetra.account.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LoginInfoJsonAdapter(moshi: Moshi) : JsonAdapter<LoginInfo>() {

    /**
     * The selection of properties to serialize in the JSON. See [JsonReader.Options].
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("avatar", "email", "expiresIn", "newUser", "nickname", "token", "userId")

    /**
     * The JSON adapters for serializing the properties.
     */
    private val nullableStringAdapter: JsonAdapter<String?>
    private val intAdapter: JsonAdapter<Int>
    private val booleanAdapter: JsonAdapter<Boolean>
    private val stringAdapter: JsonAdapter<String>

    init {
        // One adapter serves avatar, email and nickname, the three keys that may be null or
        // absent.
        nullableStringAdapter =
            moshi.adapter(String::class.java, emptySet(), "avatar")
        intAdapter =
            moshi.adapter(Int::class.java, emptySet(), "expiresIn")
        booleanAdapter =
            moshi.adapter(Boolean::class.java, emptySet(), "newUser")
        // token and userId share this adapter; their null checks are done in fromJson, not by the
        // adapter.
        stringAdapter =
            moshi.adapter(String::class.java, emptySet(), "token")
    }

    override fun fromJson(reader: JsonReader): LoginInfo {

        // Local variables for each property.
        var localAvatar: String? = null
        var localEmail: String? = null
        var localExpiresIn: Int? = null
        var localNewUser: Boolean? = null
        var localNickname: String? = null
        var localToken: String? = null
        var localUserId: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's position in options, for example 2 for "expiresIn", or
            // -1 for a key not listed there; if a key repeats, the later value overwrites the
            // earlier one.
            when (reader.selectName(options)) {
                0 -> {
                    localAvatar = nullableStringAdapter.fromJson(reader)
                }

                1 -> {
                    localEmail = nullableStringAdapter.fromJson(reader)
                }

                2 -> {
                    // An explicit null fails here at once, while a key that never appears is
                    // reported only after the object ends.
                    localExpiresIn = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "expiresIn", "expiresIn", reader
                    )
                }

                3 -> {
                    localNewUser = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "newUser", "newUser", reader
                    )
                }

                4 -> {
                    localNickname = nullableStringAdapter.fromJson(reader)
                }

                5 -> localToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "token", "token", reader
                )

                6 -> localUserId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "userId", "userId", reader
                )

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The unknown key's value, including any nested object or array, must also be
                    // consumed so that the loop resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any of expiresIn, newUser, token or userId missing from the input throws here; avatar,
        // email and nickname stay null when absent.
        return LoginInfo(
            avatar = localAvatar,
            email = localEmail,
            expiresIn = localExpiresIn ?: throw Util.missingProperty("expiresIn", "expiresIn", reader),
            newUser = localNewUser ?: throw Util.missingProperty("newUser", "newUser", reader),
            nickname = localNickname,
            token = localToken ?: throw Util.missingProperty("token", "token", reader),
            userId = localUserId ?: throw Util.missingProperty("userId", "userId", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: LoginInfo?) {
        // A null LoginInfo is rejected instead of producing an empty or partial object.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("avatar")
        nullableStringAdapter.toJson(writer, value_.avatar)
        writer.name("email")
        nullableStringAdapter.toJson(writer, value_.email)
        writer.name("expiresIn")
        intAdapter.toJson(writer, value_.expiresIn)
        writer.name("newUser")
        booleanAdapter.toJson(writer, value_.newUser)
        writer.name("nickname")
        nullableStringAdapter.toJson(writer, value_.nickname)
        writer.name("token")
        stringAdapter.toJson(writer, value_.token)
        writer.name("userId")
        stringAdapter.toJson(writer, value_.userId)
        writer.endObject()
    }

    /**
     * Capacity 31 is the exact result length: 20 for the prefix, 1 for each bracket and 9 for the
     * type name.
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter")
        append('(')
        append("LoginInfo")
        append(')')
    }
}

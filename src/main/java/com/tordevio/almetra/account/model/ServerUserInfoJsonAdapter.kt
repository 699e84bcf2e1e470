/*
 * Converts ServerUserInfo to and from JSON keyed authorization, userId, avatar and nickname.
 * fromJson reads the keys in any order into locals and constructs the object after endObject,
 * while toJson writes them in a fixed order. authorization and userId go through the non-null
 * String adapter and must be present and non-null. avatar and nickname use the nullable adapter
 * and may be missing or null.
 */
package com.tordevio.almetra.account.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ServerUserInfoJsonAdapter(moshi: Moshi) : JsonAdapter<ServerUserInfo>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("authorization", "userId", "avatar", "nickname")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "authorization")

    /**
     * Same String lookup as stringAdapter but typed nullable, so a JSON null for avatar or
     * nickname is accepted instead of rejected.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "avatar")

    override fun fromJson(reader: JsonReader): ServerUserInfo {
        reader.beginObject()
        var authorization: String? = null
        var userId: String? = null
        var avatar: String? = null
        var nickname: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> authorization = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "authorization",
                    "authorization",
                    reader
                )

                1 -> userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "userId",
                    "userId",
                    reader
                )

                // No null check here: a null or absent avatar or nickname just stays null, so
                // input holding only authorization "a" and userId "u" yields avatar = null.
                2 -> avatar = nullableStringAdapter.fromJson(reader)
                3 -> nickname = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Only authorization and userId can fail here; an empty userId string still passes, and
        // only isLogin later treats it as not logged in.
        return ServerUserInfo(
            authorization = authorization ?: throw Util.missingProperty(
                "authorization",
                "authorization",
                reader
            ), userId = userId ?: throw Util.missingProperty("userId", "userId", reader), avatar = avatar,
            nickname = nickname
        )
    }

    override fun toJson(writer: JsonWriter, value_: ServerUserInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("authorization")
        stringAdapter.toJson(writer, value_.authorization)
        writer.name("userId")
        stringAdapter.toJson(writer, value_.userId)
        writer.name("avatar")
        nullableStringAdapter.toJson(writer, value_.avatar)
        writer.name("nickname")
        nullableStringAdapter.toJson(writer, value_.nickname)
        writer.endObject()
    }

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(ServerUserInfo)")
    }
}

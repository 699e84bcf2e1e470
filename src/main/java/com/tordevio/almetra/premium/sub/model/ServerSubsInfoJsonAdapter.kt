/*
 * Reads and writes ServerSubsInfo as a JSON object with Moshi. fromJson walks the object key by
 * key, routes each known name through options to its delegate adapter and skips unknown names,
 * then builds the data class once the object closes. The nullable strings and chatData may be
 * absent or null, but hadAvailableOrder and userId must be present and non-null. toJson writes all
 * six keys in a fixed order, nulls included.
 */
package com.tordevio.almetra.premium.sub.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ServerSubsInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ServerSubsInfo>() {
  /**
   * The when branches 0 to 5 rely on this index order, so reordering the names without the
   * branches sends values to the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("avatar", "chatData", "email",
      "hadAvailableOrder", "nickname", "userId")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "avatar")

  private val chatDataAdapter: JsonAdapter<ChatData?> = moshi.adapter(ChatData::class.java,
      emptySet(), "chatData")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "hadAvailableOrder")

  private val userIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "userId")

  public override fun fromJson(reader: JsonReader): ServerSubsInfo {
    var avatar: String? = null
    var chatData: ChatData? = null
    var email: String? = null
    // Boxed as Boolean? so that an absent key stays null and can be reported as missing after the
    // loop.
    var hadAvailableOrder: Boolean? = null
    var nickname: String? = null
    var userId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> avatar = stringAdapter.fromJson(reader)
        1 -> chatData = chatDataAdapter.fromJson(reader)
        2 -> email = stringAdapter.fromJson(reader)
        // An explicit JSON null fails here, which is a different case from an absent key; an
        // absent key fails only when the object is built.
        3 -> hadAvailableOrder = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "hadAvailableOrder", "hadAvailableOrder", reader)

        4 -> nickname = stringAdapter.fromJson(reader)
        5 -> userId = userIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "userId",
            reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both calls are needed: skipName consumes the key and skipValue the whole value,
          // including nested objects or arrays.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ServerSubsInfo(
        avatar = avatar,
        chatData = chatData,
        email = email,
        hadAvailableOrder = hadAvailableOrder ?: throw Util.missingProperty("hadAvailableOrder",
            "hadAvailableOrder", reader),
        nickname = nickname,
        userId = userId ?: throw Util.missingProperty("userId", "userId", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: ServerSubsInfo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("avatar")
    stringAdapter.toJson(writer, value.avatar)
    writer.name("chatData")
    chatDataAdapter.toJson(writer, value.chatData)
    writer.name("email")
    stringAdapter.toJson(writer, value.email)
    writer.name("hadAvailableOrder")
    booleanAdapter.toJson(writer, value.hadAvailableOrder)
    writer.name("nickname")
    stringAdapter.toJson(writer, value.nickname)
    writer.name("userId")
    userIdAdapter.toJson(writer, value.userId)
    writer.endObject()
  }

  /**
   * A capacity of 36 fits the result exactly: 21 characters of prefix, 14 for the class name and
   * the closing parenthesis.
   */
  public override fun toString(): String = buildString(36) {
    append("GeneratedJsonAdapter(").append("ServerSubsInfo").append(')')
  }
}

/*
 * Serializes RequestMessageBody to and from a JSON object with required keys "model" and
 * "messages". Reading scans keys in any order, skips unrecognized ones, rejects explicit nulls
 * immediately and rejects absent keys after the object closes. Writing emits model and then
 * messages, handing each message element to the list adapter obtained from moshi for
 * RequestMessageItem.
 */
package com.tordevio.almetra.api.model

import app.core.DescriptorUtils
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RequestMessageBodyJsonAdapter(moshi: Moshi) : JsonAdapter<RequestMessageBody>() {

	val options: JsonReader.Options = JsonReader.Options.of(
		"model",
		"messages",
	)

	val stringAdapter: JsonAdapter<String> =
		moshi.adapter(String::class.java, emptySet(), "model")

	val listOfRequestMessageItemAdapter: JsonAdapter<List<RequestMessageItem>> = moshi.adapter(
		DescriptorUtils.listType(RequestMessageItem::class.java), emptySet(), "messages"
	)

	override fun fromJson(reader: JsonReader): RequestMessageBody {
		reader.beginObject()
		var model: String? = null
		var messages: List<RequestMessageItem>? = null
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0 -> model = stringAdapter.fromJson(reader)
					?: throw Util.unexpectedNull("model", "model", reader)

				1 -> messages = listOfRequestMessageItemAdapter.fromJson(reader)
					?: throw Util.unexpectedNull("messages", "messages", reader)

				-1 -> {
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		// Consuming the closing brace here leaves the reader positioned after this object, which a
		// caller parsing an enclosing array or object needs.
		reader.endObject()
		return RequestMessageBody(
			model = model ?: throw Util.missingProperty("model", "model", reader),
			messages = messages
				?: throw Util.missingProperty("messages", "messages", reader)
		)
	}

	override fun toJson(writer: JsonWriter, value: RequestMessageBody?) {
		// Writing a null body is refused rather than emitted as JSON null; callers that want null
		// output must use the nullSafe wrapper named in the message.
		if (value == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("model")
		stringAdapter.toJson(writer, value.model)
		writer.name("messages")
		listOfRequestMessageItemAdapter.toJson(writer, value.messages)
		writer.endObject()
	}

	override fun toString(): String = buildString(40) {
		append("GeneratedJsonAdapter(").append("RequestMessageBody").append(')')
	}
}

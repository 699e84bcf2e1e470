/*
 * Reads and writes a GPT4ContentImage as a JSON object with two required string keys, "url" and
 * "path". fromJson walks the object's keys once, matching each against options, storing recognized
 * values and skipping the rest, and builds the value only after both are seen. toJson writes both
 * keys in a fixed order through the same shared string adapter.
 */
package com.tordevio.almetra.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class GPT4ContentImageJsonAdapter(moshi: Moshi) :
	JsonAdapter<GPT4ContentImage>() {
	/**
	 * Index order matters: selectName returns 0 for "url" and 1 for "path", and the when branches
	 * below depend on that numbering.
	 */
	val options: JsonReader.Options = JsonReader.Options.of("url", "path")
	val stringAdapter: JsonAdapter<String> = moshi.adapter(
			String::class.java,
			emptySet(),
			"url")

	override fun fromJson(reader: JsonReader): GPT4ContentImage {
		reader.beginObject()
		var url: String? = null
		var path: String? = null
		// A repeated key overwrites the earlier value. An explicit JSON null throws at once, while
		// an absent key is caught only after endObject.
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				-1 -> {
					reader.skipName()
					reader.skipValue()
				}
				0 -> {
					url = stringAdapter.fromJson(reader)
					if (url == null) {
						val exception = Util.unexpectedNull("url", "url", reader)
						throw exception
					}
				}
				1 -> {
					path = stringAdapter.fromJson(reader)
					if (path == null) {
						val exception =
							Util.unexpectedNull("path", "path", reader)
						throw exception
					}
				}
			}
		}
		reader.endObject()
		if (url == null) {
			val exception2 =
				Util.missingProperty("url", "url", reader)
			throw exception2
		}
		if (path == null) {
			val exception3 =
				Util.missingProperty("path", "path", reader)
			throw exception3
		}
		return GPT4ContentImage(url, path)
	}

	override fun toJson(writer: JsonWriter, value: GPT4ContentImage?) {
		if (value == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		} else {
			writer.beginObject()
			writer.name("url")
			stringAdapter.toJson(writer, value.url)
			writer.name("path")
			stringAdapter.toJson(writer, value.path)
			writer.endObject()
			return
		}
	}

	override fun toString(): String = buildString(38) {
		append("GeneratedJsonAdapter(").append("GPT4ContentImage").append(')')
	}
}

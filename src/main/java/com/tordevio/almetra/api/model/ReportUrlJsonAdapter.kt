/*
 * Reads and writes ReportUrl as a JSON object with required keys "url", "events" and "sample",
 * mapping "url" to the urlRegex property. Three shared adapters, one per field type, do the value
 * work. fromJson collects values in any key order, skips unknown keys and builds the entry only
 * after endObject, while toJson emits the three keys in the order url, events, sample.
 */
package com.tordevio.almetra.api.model

import app.core.DescriptorUtils
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ReportUrlJsonAdapter(moshi: Moshi) : JsonAdapter<ReportUrl>() {

	val options: JsonReader.Options = JsonReader.Options.of(
		"url",
		"events",
		"sample",
	)

	val stringAdapter: JsonAdapter<String> =
		moshi.adapter(String::class.java, emptySet(), "urlRegex")

	val listOfStringAdapter: JsonAdapter<List<String>> =
		moshi.adapter(DescriptorUtils.listType(String::class.java), emptySet(), "events")

	val intAdapter: JsonAdapter<Int> =
		moshi.adapter(Int::class.java, emptySet(), "sample")

	override fun fromJson(reader: JsonReader): ReportUrl {
		reader.beginObject()
		var urlRegex: String? = null
		var events: List<String>? = null
		var sampleValue: Int? = null
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				// The error helpers take the Kotlin property name first and the JSON key second,
				// so a null "url" is reported as urlRegex at url.
				0 -> urlRegex = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
					"urlRegex", "url", reader
				)

				1 -> events = listOfStringAdapter.fromJson(reader)
					?: throw Util.unexpectedNull("events", "events", reader)

				2 -> sampleValue = intAdapter.fromJson(reader)
					?: throw Util.unexpectedNull("sample", "sample", reader)

				-1 -> {
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		// A missing key throws here, checked in argument order, so an object lacking both "url"
		// and "sample" reports only urlRegex.
		return ReportUrl(
			urlRegex = urlRegex ?: throw Util.missingProperty("urlRegex", "url", reader),
			events = events ?: throw Util.missingProperty("events", "events", reader),
			sample = sampleValue ?: throw Util.missingProperty("sample", "sample", reader)
		)
	}

	override fun toJson(writer: JsonWriter, value: ReportUrl?) {
		if (value == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("url")
		stringAdapter.toJson(writer, value.urlRegex)
		writer.name("events")
		listOfStringAdapter.toJson(writer, value.events)
		writer.name("sample")
		intAdapter.toJson(writer, value.sample)
		writer.endObject()
	}

	override fun toString(): String = buildString(31) {
		append("GeneratedJsonAdapter(").append("ReportUrl").append(')')
	}
}

/*
 * Converts ReportList to and from a JSON object whose single required key "whitelist" holds an
 * array. Each element is handed to the adapter that moshi supplies for the list type, so per-entry
 * rules live in that adapter. Unknown keys are skipped when reading.
 */
package com.tordevio.almetra.api.model

import app.core.DescriptorUtils
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ReportListJsonAdapter(moshi: Moshi) : JsonAdapter<ReportList>() {

	val options: JsonReader.Options = JsonReader.Options.of(
		"whitelist",
	)

	val listOfNullableAnyAdapter: JsonAdapter<List<ReportUrl>> =
		moshi.adapter(DescriptorUtils.listType(ReportUrl::class.java), emptySet(), "whitelist")
	override fun fromJson(reader: JsonReader): ReportList {
		reader.beginObject()
		var whitelistList: List<ReportUrl>? = null
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				// An explicit null for "whitelist" fails here, while a missing key gets through
				// the loop and fails at construction below, so the two cases raise different
				// errors.
				0 -> whitelistList = listOfNullableAnyAdapter.fromJson(reader)
					?: throw Util.unexpectedNull("whitelist", "whitelist", reader)
				-1 -> {
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		return ReportList(
			whitelistList ?: throw Util.missingProperty(
				"whitelist",
				"whitelist",
				reader
			),
		)
	}

	override fun toJson(writer: JsonWriter, value: ReportList?) {
		if (value == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("whitelist")
		listOfNullableAnyAdapter.toJson(writer, value.whitelist)
		writer.endObject()
	}

	/**
	 * The capacity 32 equals the length of "GeneratedJsonAdapter(ReportList)".
	 */
	override fun toString(): String = buildString(32) {
		append("GeneratedJsonAdapter(").append("ReportList").append(')')
	}
}

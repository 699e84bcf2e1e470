/*
 * Converts DnsResponse to and from a JSON object keyed "Answer", "Question" and "Status", while
 * the Kotlin properties are answer, question and status. fromJson walks the object once and
 * matches each key against the options table. It hands each value to that field's adapter, which
 * comes from the Moshi instance passed at construction. Values collect in local nullables, and the
 * response is built only after endObject. toJson writes the three keys back in that fixed order.
 */
package com.tordevio.almetra.api

import app.core.DescriptorUtils
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class DnsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<DnsResponse>() {
    /**
     * selectName returns a key's position in this list, so this order fixes the 0, 1 and 2
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Answer", "Question", "Status")

    private val answerAdapter: JsonAdapter<List<Answer>> = moshi.adapter(DescriptorUtils.listType(Answer::class.java),
            emptySet(), "answer")

    private val questionAdapter: JsonAdapter<List<Question>> = moshi.adapter(DescriptorUtils.listType(Question::class.java),
            emptySet(), "question")

    private val statusAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "status")

    /**
     * The capacity 33 is the exact length of "GeneratedJsonAdapter(DnsResponse)": 21 + 11 + 1.
     */
    public override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(")
        append("DnsResponse")
        append(')')
    }

    public override fun fromJson(reader: JsonReader): DnsResponse {
        var answer: List<Answer>? = null
        var question: List<Question>? = null
        var status: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
            // A key holding JSON null throws here, while a key that is absent throws later in
            // missingProperty; a repeated key keeps its last value.
            0 -> answer = answerAdapter.fromJson(reader) ?: throw Util.unexpectedNull("answer", "Answer", reader)
            1 -> question = questionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("question", "Question", reader)
            2 -> status = statusAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "Status", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return DnsResponse(
                answer = answer ?: throw Util.missingProperty("answer", "Answer", reader),
                question = question ?: throw Util.missingProperty("question", "Question", reader),
                status = status ?: throw Util.missingProperty("status", "Status", reader))
    }

    public override fun toJson(writer: JsonWriter, value: DnsResponse?) {
        if (value == null) {
            // Null is refused rather than written; an adapter wrapped with nullSafe() writes JSON
            // null instead.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Answer")
        answerAdapter.toJson(writer, value.answer)
        writer.name("Question")
        questionAdapter.toJson(writer, value.question)
        writer.name("Status")
        statusAdapter.toJson(writer, value.status)
        writer.endObject()
    }
}

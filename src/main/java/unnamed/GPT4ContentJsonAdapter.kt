/*
 * Reads and writes GPT4Content as a JSON object for Moshi. fromJson matches each name against a
 * fixed options list and hands each value to that property's adapter. It records which properties
 * appeared in a bit mask. Then it either calls the constructor directly or, when some properties
 * were absent, uses the reflective defaults constructor, which is cached in a volatile field.
 * toJson writes the same three properties in the same order.
 */
package unnamed

import com.tordevio.almetra.api.model.GPT4ContentImage

import java.lang.reflect.Constructor

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GPT4ContentJsonAdapter(moshi: Moshi) : JsonAdapter<GPT4Content>() {

    /**
     * The order of these names fixes the selectName results 0, 1 and 2 handled in fromJson, so
     * reordering them would send values to the wrong properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "text", "image_url")

    private val typeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")
    private val textAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "text")
    private val imageUrlAdapter: JsonAdapter<GPT4ContentImage?> = moshi.adapter(GPT4ContentImage::class.java, emptySet(), "image_url")

    /**
     * Throws the receiver unchanged, so checked exceptions escape without being wrapped. The
     * RuntimeException return type only lets callers write throw in front of it.
     */
    private fun <T : Throwable> T.rethrow(): RuntimeException {
        @Suppress("UNCHECKED_CAST")
        throw this as Throwable
    }

    @Volatile
    private var constructorCache: Constructor<GPT4Content>? = null

    override fun toString(): String = StringHelper.buildWithCapacity(33, "GeneratedJsonAdapter(GPT4Content)", "StringBuilder(capacity).\u2026builderAction).toString()")

    override fun fromJson(reader: JsonReader): GPT4Content? {
        try {
            reader.beginObject()
            var type: String? = null
            var text: String? = null
            var image_url: GPT4ContentImage? = null
            // Starts with every bit set, and each property read clears its own bit: bit 0 for
            // type, bit 1 for text and bit 2 for image_url.
            var _mask = -1
            while (reader.hasNext()) {
                when (reader.selectName(options)) {
                    -1 -> {
                        reader.skipName()
                        reader.skipValue()
                    }
                    0 -> {
                        type = typeAdapter.fromJson(reader)
                        if (type == null) {
                            // An explicit JSON null for the non-null type fails here instead of
                            // falling back to the empty default.
                            throw Util.unexpectedNull("type", "type", reader)
                        }
                        _mask = _mask and 1.inv()
                    }
                    1 -> {
                        text = textAdapter.fromJson(reader)
                        _mask = _mask and 2.inv()
                    }
                    2 -> {
                        image_url = imageUrlAdapter.fromJson(reader)
                        _mask = _mask and 4.inv()
                    }
                }
            }
            reader.endObject()
            // -8 means every property was read, so no default values are needed
            return if (_mask == -8) {
                // For example, when all three are read, -1 with bits 0, 1 and 2 cleared gives -8,
                // so none of the defaults are needed.
                GPT4Content(
                        type = type as String,
                        text = text,
                        image_url = image_url)
            } else {
                // Absent properties leave their bits set. For example, reading only type and
                // image_url gives -1 with bits 0 and 2 cleared, which is -6, and the defaults
                // constructor then uses the set bit 1 to apply text's default. The constructor
                // lookup happens once and is reused from the cache after that.
                val constructorToUse = constructorCache ?: GPT4Content::class.java.getDeclaredConstructor(String::class.java, String::class.java, GPT4ContentImage::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorCache = it }
                constructorToUse.newInstance(
                        type,
                        text,
                        image_url,
                        _mask,
                        /* DefaultConstructorMarker */ null)
            }
        } catch (undeclared: Throwable) {
            throw undeclared.rethrow()
        }

    }

    override fun toJson(writer: JsonWriter, value: GPT4Content?) {
        writeContent(writer, value)
    }

    private fun writeContent(writer: JsonWriter, content: GPT4Content?) {
        if (content == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // All three names are written in a fixed order, whichever ones were present when the value
        // was read.
        writer.name("type")
        typeAdapter.toJson(writer, content.type)
        writer.name("text")
        textAdapter.toJson(writer, content.text)
        writer.name("image_url")
        imageUrlAdapter.toJson(writer, content.image_url)
        writer.endObject()
    }

}

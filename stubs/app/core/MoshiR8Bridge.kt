package app.core

// Stands in for R8-obfuscated names of Moshi 1.15.2 (com.squareup.moshi) as the app's generated
// adapters use them, handing every call on to the real library:
// d25 = Moshi, dr3 = JsonAdapter, bt3 = JsonReader, ut3 = JsonWriter, wy8 = JsonReader.Options,
// yj8 = internal Util, lr3 = @JsonClass. bt3/ut3/wy8 are thin wrappers so that the obfuscated
// member names resolve as members.

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util as MoshiUtil
import java.lang.reflect.Type

typealias d25 = com.squareup.moshi.Moshi
typealias lr3 = com.squareup.moshi.JsonClass

/** JsonAdapter whose generated subclasses override the obfuscated b(reader) / f(writer, value). */
abstract class dr3<T> : com.squareup.moshi.JsonAdapter<T>() {
    abstract fun b(reader: bt3): T?
    abstract fun f(writer: ut3, value_: T?)

    final override fun fromJson(reader: JsonReader): T? = b(bt3(reader))
    final override fun toJson(writer: JsonWriter, value: T?) = f(ut3(writer), value)
}

private class ForwardingDr3<T>(private val delegate: com.squareup.moshi.JsonAdapter<T>) : dr3<T>() {
    override fun b(reader: bt3): T? = delegate.fromJson(reader.reader)
    override fun f(writer: ut3, value_: T?) = delegate.toJson(writer.writer, value_)
    override fun toString(): String = delegate.toString()
}

/** Moshi.adapter(type, annotations, fieldName). */
fun <T> d25.b(type: Type, annotations: Set<Annotation>, fieldName: String): dr3<T> {
    val adapter = adapter<T>(type, annotations, fieldName)
    @Suppress("UNCHECKED_CAST")
    return adapter as? dr3<T> ?: ForwardingDr3(adapter)
}

class bt3(@JvmField val reader: JsonReader) {
    fun b() = reader.beginObject()
    fun y(): Boolean = reader.hasNext()
    fun Y(options: wy8): Int = reader.selectName(options.options)
    fun Z() = reader.skipName()
    fun a0() = reader.skipValue()
    fun r() = reader.endObject()
}

class ut3(@JvmField val writer: JsonWriter) {
    fun b(): JsonWriter = writer.beginObject()
    fun r(name: String): JsonWriter = writer.name(name)
    fun e(): JsonWriter = writer.endObject()
}

class wy8 private constructor(@JvmField val options: JsonReader.Options) {
    companion object {
        /** JsonReader.Options.of(names). */
        fun x(vararg names: String): wy8 = wy8(JsonReader.Options.of(*names))
    }
}

object yj8 {
    /** Util.unexpectedNull */
    fun j(propertyName: String, jsonName: String, reader: bt3) = MoshiUtil.unexpectedNull(propertyName, jsonName, reader.reader)

    /** Util.missingProperty */
    fun e(propertyName: String, jsonName: String, reader: bt3) = MoshiUtil.missingProperty(propertyName, jsonName, reader.reader)

    /** Util.DEFAULT_CONSTRUCTOR_MARKER */
    @JvmField
    val c: Class<*> = MoshiUtil.DEFAULT_CONSTRUCTOR_MARKER!!
}

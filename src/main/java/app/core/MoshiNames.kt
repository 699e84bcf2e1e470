package app.core

// The readable names the app's generated JSON adapters use for Moshi (com.squareup.moshi 1.15.2).
// Two parallel name sets (JsonReader/JsonWriter/Util/Options and JsonReader2/JsonWriter2/JsonUtils/
// JsonOptions) stand for the same Moshi types.

typealias Moshi = com.squareup.moshi.Moshi
typealias JsonAdapter<T> = com.squareup.moshi.JsonAdapter<T>
typealias JsonReader = com.squareup.moshi.JsonReader
typealias JsonReader2 = com.squareup.moshi.JsonReader
typealias JsonWriter = com.squareup.moshi.JsonWriter
typealias JsonWriter2 = com.squareup.moshi.JsonWriter
typealias Options = com.squareup.moshi.JsonReader.Options
typealias JsonOptions = com.squareup.moshi.JsonReader.Options
typealias Util = com.squareup.moshi.internal.Util
typealias JsonUtils = com.squareup.moshi.internal.Util
typealias JsonClass = com.squareup.moshi.JsonClass
typealias Json = com.squareup.moshi.Json
typealias JsonName = com.squareup.moshi.Json

/** The empty qualifier set passed to Moshi.adapter(type, annotations, fieldName). */
object NoAnnotations {
    @JvmField
    val EMPTY: Set<Annotation> = emptySet()

    @JvmField
    val INSTANCE: Set<Annotation> = EMPTY
}

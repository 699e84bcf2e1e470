package app.core

import com.squareup.moshi.JsonAdapter

typealias JsonCodecBuilder = com.squareup.moshi.Moshi.Builder

/** The Moshi instance built from the given builder. */
class JsonCodec(builder: JsonCodecBuilder) {
    private val moshi = builder.build()

    fun <T> adapter(type: Class<T>): JsonAdapter<T> = moshi.adapter(type)
}

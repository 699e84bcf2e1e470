/*
 * Builds Moshi once from the builder and hands out adapters for classes from that instance.
 */
package app.core

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

/** The Moshi instance built from the given builder. */
class JsonCodec(builder: Moshi.Builder) {
    private val moshi = builder.build()

    fun <T> adapter(type: Class<T>): JsonAdapter<T> = moshi.adapter(type)
}

package app.core

import kotlin.jvm.internal.Lambda

/**
 * Formats a map entry as `key=value`, printing a placeholder wherever the
 * entry refers back to the map itself so that it does not recurse.
 */
internal class MapEntryFormatter(
    @JvmField val map: AbstractMap<*, *>
) : Lambda<CharSequence>(1), (Map.Entry<Any?, Any?>) -> CharSequence {

    /**
     * Compares by identity (===), so only the map itself prints as the placeholder. Example: a map
     * holding itself under "k" prints "k=(this Map)".
     */
    override fun invoke(it: Map.Entry<Any?, Any?>): CharSequence {
        val builder = StringBuilder()
        val key = it.key
        val keyPart = builder.append(if (key === map) "(this Map)" else key.toString()).append('=')
        val value = it.value
        return keyPart.append(if (value !== map) value.toString() else "(this Map)").toString()
    }
}

/*
 * Holds a boolean setting that reads as override when set, otherwise defaultValue.
 */
package app.core

class ConfigFlag(
    val key: String,
    val defaultValue: Boolean
) {
    var override: Boolean? = null
    var cachedAt: Long = 0L

    val value: Boolean
        get() = override ?: defaultValue
}

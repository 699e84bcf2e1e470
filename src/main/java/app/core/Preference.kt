/*
 * Pairs a string key with a nullable Long value, compared by value.
 */
package app.core

data class Preference(
        val key: String,
        val value: Long?
)

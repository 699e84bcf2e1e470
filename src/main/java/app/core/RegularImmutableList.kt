/*
 * One shared empty List<Nothing>, assignable wherever a list of any element type is expected.
 */
package app.core

/** The Play Billing library's shaded immutable list; EMPTY is the shared empty list. */
object RegularImmutableList {
    @JvmField
    val EMPTY: List<Nothing> = emptyList()
}

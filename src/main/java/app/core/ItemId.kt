/*
 * Wraps one ItemIdentifier in an immutable field for Java access.
 */
package app.core

class ItemId(
    @JvmField
    val id: ItemIdentifier
)

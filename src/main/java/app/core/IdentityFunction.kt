/*
 * A singleton function that returns the given KotlinType unchanged.
 */
package app.core

object IdentityFunction : ((KotlinType) -> KotlinType) {
    override fun invoke(type: KotlinType) = type
}

/*
 * Makes subclasses resolve by type key alone: the final resolve passes only the key's getKeyType()
 * to resolveKey.
 */
package app.core

abstract class KeyedResolver : Resolver() {
    final override fun resolve(key: KeyedType): Resolution {
        return resolveKey(key.getKeyType())
    }

    abstract fun resolveKey(key: TypeKey): Resolution
    companion object {
        @JvmField
        val DEFAULT_INSTANCE: KeyedResolverDefaults = KeyedResolverDefaults()
    }
}

/*
 * Passes the factory up; underlyingException wraps any value in a FactoryValue tied to this
 * instance with the flag true.
 */
package app.core

abstract class DefaultFactoryCache(
    defaultFactory: () -> Any?
) : FactoryCacheBase(defaultFactory) {
    fun underlyingException(value: Any?) = FactoryValue(this, value, true)
}

/*
 * Every field is abstract, so each subclass decides where its placement values come from.
 */
package app.core

/** A remote-config entry for an ad placement. */
abstract class BaseConfig {
    abstract val enable: Boolean
    abstract val placementId: String
    abstract val type: String
    abstract val loadStrategy: Int
    abstract val cacheExpireDuration: Int
}

package app.core

/**
 * Subclasses supply only a name; the flag passed to RxBase is always false.
 */
abstract class NamedBase(name: String) : RxBase(name, false)

package app.core

/**
 * Subclasses supply only a name; the flag passed to StartupTask is always false.
 */
abstract class NamedBase(name: String) : StartupTask(name, false)

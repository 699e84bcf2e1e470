package app.core

/** The remote config as HttpEventListener reads it. */
typealias ConfigCenter = ConfigManager

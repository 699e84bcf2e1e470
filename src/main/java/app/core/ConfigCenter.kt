package app.core

/** The remote config as HttpEventListener reads it. */
typealias ConfigCenter = ConfigManager

/** The remote config as the settings rows (SwitchLambda kind 22) read it. */
typealias AppConfig = ConfigManager

package app.core

/**
 * SettingsMenu is only another name for o.p57; both denote one type.
 */
typealias SettingsMenu = o.p57

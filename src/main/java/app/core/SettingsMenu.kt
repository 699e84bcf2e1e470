package app.core

/**
 * SettingsMenu is only another name for SettingsItem (o.p57 in the compiled build); both denote one type.
 */
typealias SettingsMenu = SettingsItem

package app.core

import java.util.Properties

/** The app's remote config; the values the app ships with are its defaults (app_config.properties). */
object ConfigManager {
    private val values = Properties().apply {
        ConfigManager::class.java.getResourceAsStream("/app_config.properties")?.use { load(it) }
    }

    @JvmStatic
    fun getString(key: String): String = values.getProperty(key, "")

    @JvmStatic
    fun getLong(key: String): Long = getString(key).toLongOrNull() ?: 0L
}

/*
 * Reads the shipped properties once, when the object is first used, and serves them by key. A
 * missing key or missing resource gives "" from getString and 0 from getLong. A stored value such
 * as "12x" is returned as text by getString but gives 0 from getLong. setting checks a system
 * property first, so it can override a shipped value without changing the file.
 */
package app.core

import com.squareup.moshi.Moshi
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

    /** The JSON codec for config values that hold JSON (e.g. and_http_report_whitelist). */
    val json: Moshi = Moshi.Builder().build()

    /**
     * A setting read at start: the system property `almetra.<key>` when set (runs and tests point it
     * at the server stand-in on this machine), else the shipped value.
     */
    @JvmStatic
    fun setting(key: String): String = System.getProperty("almetra.$key") ?: getString(key)
}

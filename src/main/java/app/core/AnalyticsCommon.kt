/*
 * Holds shared analytics state and adds the app version name and client info to each event's JSON.
 * Both values are read from AppVersion at the moment of the call.
 */
package app.core

import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONObject

/** What every analytics event carries besides its own properties. */
object AnalyticsCommon {
    @JvmField
    val commonState = MutableStateFlow(0)

    /** The free chats a user without premium gets (config `free_chat_limit`). */
    @JvmField
    val freeChatLimit = MutableStateFlow(ConfigManager.getLong("free_chat_limit").toInt())

    @JvmStatic
    fun addCommonProperties(json: JSONObject) {
        json.put("app_version", AppVersion.name)
        json.put("client_info", AppVersion.clientInfo)
    }
}

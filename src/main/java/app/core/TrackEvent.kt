/*
 * Collects event properties in a concurrent map. track copies them into JSON, adds the common
 * properties and a remaining free-chat count, and sends the result to SensorsData under eventName.
 * put drops null values and stores Dates as millisecond-precision text, so the map never holds
 * null; toString relies on this when it dereferences each value.
 */
package app.core

import android.text.TextUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONException
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

class TrackEvent {
    val properties = ConcurrentHashMap<String, Any?>()
    var eventName: String? = null
    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    fun track() {
        val commonState = AnalyticsCommon.commonState
        val name = eventName
        val json = JSONObject(properties)
        try {
            AnalyticsCommon.addCommonProperties(json)
            // The remaining count is the limit minus the consumed chats; for example, a limit of
            // 10 with 3 consumed sends 7. It goes negative if consumption exceeds the limit.
            json.put(
                "remaining_free_chat_count",
                (AnalyticsCommon.freeChatLimit.value as Number).toInt() - ChatPreferences.consumedFreeChats
            )
            SensorsDataAPI.sharedInstance().track(name, json)
        } catch (e: JSONException) {
            ErrorReporter.getInstance().report(e)
        }
    }

    /**
     * Swaps the arguments into put's value-then-key order.
     */
    fun putProperty(key: String, value: Any?) = put(value, key)

    fun setAction(action: String?) {
        // A null or empty action leaves any previously set action unchanged.
        if (!TextUtils.isEmpty(action)) {
            properties["action"] = action
        }
    }

    fun put(value: Any?, key: String) {
        if (value == null) return
        val formattedValue = if (value is Date) dateFormat.format(value) else value
        properties[key] = formattedValue
    }

    override fun toString(): String {
        val sb = StringBuilder("event name = ").append(eventName).append(", action = ").append(properties["action"]).append("\n")
        for (key in properties.keys) {
            // The action is already printed in the header, so the loop skips it; every other entry
            // is followed by ", ".
            if (TextUtils.equals(key, "action")) continue
            val str = properties[key]!!.toString()
            sb.append(key).append("=").append(str).append(", ")
        }
        return sb.toString()
    }
}

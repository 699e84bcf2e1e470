// Stand-in for the SensorsData analytics SDK (not served by any registry): keeps each tracked event, profile
// and super property in memory with its properties, and applies the track-event callback as the SDK does
// (an event the callback answers false for is dropped). Nothing is sent anywhere.
package com.sensorsdata.analytics.android.sdk

import android.content.Context
import org.json.JSONObject

class SensorsDataAPI private constructor() {

    enum class DebugMode { DEBUG_OFF, DEBUG_ONLY, DEBUG_AND_TRACK }

    class Event(val name: String?, val properties: JSONObject)

    var debugMode = DebugMode.DEBUG_OFF
        private set
    var options: SAConfigOptions? = null
        private set
    var distinctId: String? = null
        private set
    val events = mutableListOf<Event>()
    val profile = JSONObject()
    val superProperties = JSONObject()
    private var callback: SensorsDataTrackEventCallBack? = null

    fun setDebugMode(mode: DebugMode) {
        debugMode = mode
    }

    fun identify(id: String) {
        distinctId = id
    }

    fun setTrackEventCallBack(callBack: SensorsDataTrackEventCallBack?) {
        callback = callBack
    }

    fun profileSet(properties: JSONObject) {
        properties.keys().forEach { profile.put(it, properties.get(it)) }
    }

    fun profileSetOnce(properties: JSONObject) {
        properties.keys().forEach { if (!profile.has(it)) profile.put(it, properties.get(it)) }
    }

    fun registerSuperProperties(properties: JSONObject) {
        properties.keys().forEach { superProperties.put(it, properties.get(it)) }
    }

    fun track(eventName: String?, properties: JSONObject?) {
        // Only super properties and the caller's are merged. The SDK also adds preset properties
        // such as $os and $lib, and it validates names and keys before the callback.
        val merged = JSONObject(superProperties.toString())
        properties?.keys()?.forEach { merged.put(it, properties.get(it)) }
        if (callback?.onTrackEvent(eventName, merged) == false) return
        synchronized(events) { events.add(Event(eventName, merged)) }
    }

    companion object {
        private val instance = SensorsDataAPI()

        @JvmStatic
        fun sharedInstance(): SensorsDataAPI = instance

        @JvmStatic
        fun startWithConfigOptions(context: Context, options: SAConfigOptions) {
            instance.options = options
        }
    }
}

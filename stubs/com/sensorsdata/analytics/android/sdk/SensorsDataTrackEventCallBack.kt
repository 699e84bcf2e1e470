// Stand-in for the SensorsData analytics SDK's track-event callback (see SensorsDataAPI): returning false drops the event.
package com.sensorsdata.analytics.android.sdk

import org.json.JSONObject

interface SensorsDataTrackEventCallBack {
    fun onTrackEvent(eventName: String?, eventProperties: JSONObject?): Boolean
}

// Stand-in for the SensorsData analytics SDK's options (see SensorsDataAPI): holds what the app configures.
package com.sensorsdata.analytics.android.sdk

class SAConfigOptions(val serverUrl: String) {
    var autoTrackEventType = 0
        private set
    var trackPageLeave = false
        private set
    var logEnabled = false
        private set
    var visualizedProperties = false
        private set

    fun setAutoTrackEventType(type: Int) = apply { autoTrackEventType = type }

    /**
     * enableFragment is dropped; the SDK uses it for Fragment page leaves.
     */
    fun enableTrackPageLeave(enable: Boolean, enableFragment: Boolean) = apply { trackPageLeave = enable }

    fun enableLog(enable: Boolean) = apply { logEnabled = enable }

    fun enableVisualizedProperties(enable: Boolean) = apply { visualizedProperties = enable }
}

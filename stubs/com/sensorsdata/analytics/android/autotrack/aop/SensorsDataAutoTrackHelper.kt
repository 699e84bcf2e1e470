// Stand-in for the SensorsData SDK's click auto-track hook (see SensorsDataAPI): records an $AppClick event.
package com.sensorsdata.analytics.android.autotrack.aop

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject

object SensorsDataAutoTrackHelper {
    @JvmStatic
    fun trackViewOnClick(view: View?) {
        val properties = JSONObject()
        if (view != null && view.id != View.NO_ID) {
            // Numeric id stored; the SDK records the view's resource name.
            properties.put("\$element_id", view.id)
        }
        SensorsDataAPI.sharedInstance().track("\$AppClick", properties)
    }
}

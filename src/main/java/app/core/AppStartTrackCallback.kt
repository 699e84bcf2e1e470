/*
 * Adds the launch source from AIChatApplication as app_start_pos to $AppStart event properties,
 * but only when a context is set. It also builds Dependencies from that same context.
 */
package app.core

import android.content.Context
import com.sensorsdata.analytics.android.sdk.SensorsDataTrackEventCallBack
import com.tordevio.almetra.AIChatApplication
import org.json.JSONException
import org.json.JSONObject

class AppStartTrackCallback(
        @JvmField var context:Context?
):SensorsDataTrackEventCallBack,  DependencyProvider {

  companion object{
    /**
     * This instance holds a null context, so onTrackEvent never adds app_start_pos through it.
     */
    @JvmField val default = AppStartTrackCallback(null)
  }


  override fun createDependencies(): Dependencies {
    return Dependencies(context,DependencyScope())
  }

  @Throws(JSONException::class)
  override fun onTrackEvent(event:String?, properties:JSONObject?):Boolean {

    if("\$AppStart"==event&&context!=null&&properties!=null){
      properties.put("app_start_pos",AIChatApplication.launchSource)
    }

    // Returns true for every event, whether or not it was changed.
    return true
  }


}

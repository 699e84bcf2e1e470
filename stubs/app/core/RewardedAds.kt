// Stand-in for the rewarded-ad SDK (the app's ad network is not rebuilt): showing an ad reports whether it
// was watched to the end. It reports not watched, unless a test's own call set watchResult first.
package app.core

import android.app.Activity

object RewardedAds {
    @Volatile
    @JvmStatic
    var watchResult = false

    /** Shows a rewarded ad over [activity] and reports on the main thread whether it was watched. */
    @JvmStatic
    fun show(activity: Activity, onResult: (Boolean) -> Unit) {
        activity.runOnUiThread { onResult(watchResult) }
    }
}

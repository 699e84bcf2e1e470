// Stand-in for com.android.facebook.ads.DexHelper, an injected helper no registry serves.
// HomeActivity calls Mod(activity) first thing in onCreate; the stand-in does nothing.
package com.android.facebook.ads

import android.app.Activity

object DexHelper {
    @JvmStatic
    fun Mod(activity: Activity) {
    }
}

/*
 * Reads the installed package's version from the package manager.
 */
package app.core

import android.content.Context

object AppInfo {
    /** The installed version as (versionName, versionCode); throws NameNotFoundException for a missing package. */
    @JvmStatic
    fun getVersion(context: Context): Pair<String?, Int> {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        // The Int versionCode is deprecated in favour of the long version code, but its value is
        // returned unchanged.
        @Suppress("DEPRECATION")
        return Pair(info.versionName, info.versionCode)
    }
}

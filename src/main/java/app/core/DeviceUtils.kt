/*
 * Produces a stable device id and a Play services check. getUdid stores its result in the private
 * "udid" preferences file under the key "udid". Only the first call reads ANDROID_ID; every later
 * call returns the stored value.
 */
package app.core

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import java.util.UUID

object DeviceUtils {
    private const val PREFS = "udid"

    /**
     * The device id: made once from ANDROID_ID (a random UUID where there is none) and kept, so it
     * stays the same across starts.
     */
    @JvmStatic
    @SuppressLint("HardwareIds")
    fun getUdid(context: Context, callback: UdidCallback?): String? {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs.getString(PREFS, null)?.let { return it }
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        // The same ANDROID_ID always yields the same name-based UUID, so clearing the preferences
        // gives back the same id. Without an ANDROID_ID, a new random UUID is made instead.
        val udid = if (androidId.isNullOrEmpty()) UUID.randomUUID().toString()
        else UUID.nameUUIDFromBytes(androidId.toByteArray()).toString()
        prefs.edit().putString(PREFS, udid).apply()
        return udid
    }

    /** 0 when Google Play services is installed, 1 when it is missing. */
    @JvmStatic
    fun getGmsStatus(context: Context): Int = try {
        context.packageManager.getPackageInfo("com.google.android.gms", 0)
        0
    } catch (e: PackageManager.NameNotFoundException) {
        1
    }
}

package app.core

import android.os.Build
import android.content.Context
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

/** Startup task "SignatureProfileTask": reports the app's signing signature once (sendSignatureProfile). */
class SignatureProfileTask(@JvmField val context: Context) : StartupTask("SignatureProfileTask") {
    @JvmField
    val hexDigits = "0123456789abcdef".toCharArray()

    override fun execute(name: String) {
        runBlocking { sendSignatureProfile(this@SignatureProfileTask) }
    }
}

/**
 * Once the flag under profileSetSignatureKey is set, later calls return at once. It is set even when hashing
 * or sending failed, so nothing is retried. The signature is the hex MD5 of the first signer, high
 * nibble first.
 */
suspend fun sendSignatureProfile(host: SignatureProfileTask) { val store = FlowUtils.getEntryPoint(host.context, CacheModule::class.java).userPreferences(); val key = store.profileSetSignatureKey; if (store.get(key, false) as Boolean) { return }; val digits = host.hexDigits; val signature = try { val pm = host.context.packageManager; val pn = host.context.packageName; @Suppress("DEPRECATION") val ai = if (Build.VERSION.SDK_INT >= 33) pm.getPackageInfo(pn, PackageFlags.signingCertificates()).signingInfo!!.apkContentsSigners!! else pm.getPackageInfo(pn, 0x40).signatures!!; val md = java.security.MessageDigest.getInstance("MD5"); md.update(ai[0].toByteArray()); val bs = md.digest(); val sb = StringBuilder(bs.size * 2); for (b in bs) { sb.append(digits[b.toInt() shr 4 and 0xf]); sb.append(digits[b.toInt() and 0xf]) }; sb.toString() } catch (e: Exception) { e.printStackTrace(); "" }; try { val obj = JSONObject(); obj.put("signature", signature); com.sensorsdata.analytics.android.sdk.SensorsDataAPI.sharedInstance().profileSetOnce(obj) } catch (e: Exception) {}; store.update(key, true) }

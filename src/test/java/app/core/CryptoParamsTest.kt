/*
 * Checks CryptoParams.buildSignedParams against a header set directly in cachedHeader: the ot
 * value joins one field per code with &, and ct is its HMAC under the header key.
 */
package app.core

import android.util.Base64
import com.tordevio.almetra.api.model.CryptoHeader
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CryptoParamsTest {
    @After
    fun reset() {
        // Clearing the cache keeps this test's headers from reaching other tests.
        CryptoParams.cachedHeader = null
    }

    @Test
    fun paramCodesAreJoinedInOrderAndSignedWithTheHeaderKey() {
        CryptoParams.cachedHeader = CryptoHeader(true, "3", "secret", 0, "0,1,2,9")
        val params = CryptoParams.buildSignedParams()
        val ot = params.getValue("ot")
        // The four codes give four fields in code order, and the test expects the last one to be
        // empty.
        val (udid, time, version, unknown) = ot.split("&")
        assertEquals(DeviceUtils.getUdid(AppContext.get(), null), udid)
        assertTrue(time.toLong() > 0)
        assertEquals(AppVersion.code.toString() to "", version to unknown)
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec("secret".toByteArray(), "HmacSHA256")) }
        // Order matters: sv comes first, then ot, then ct, with ct encoded without line breaks.
        assertEquals(listOf("sv" to "3", "ot" to ot, "ct" to Base64.encodeToString(mac.doFinal(ot.toByteArray()), Base64.NO_WRAP)), params.toList())

        // An algorithm with no signer still sends sv and ot, with an empty ct; a disabled header sends nothing.
        CryptoParams.cachedHeader = CryptoHeader(true, "3", "secret", 7, "1")
        assertEquals("", CryptoParams.buildSignedParams()["ct"])
        CryptoParams.cachedHeader = CryptoHeader(false, "3", "secret", 0, "1")
        assertTrue(CryptoParams.buildSignedParams().isEmpty())
    }
}

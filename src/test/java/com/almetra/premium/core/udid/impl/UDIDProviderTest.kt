/*
 * Checks, with a plain Application under Robolectric, the UDID content provider reached through
 * the package-named authority. A query on the udid path returns a row whose second column holds
 * "udid" and whose third holds what DeviceUtils.getUdid returns. A query on any other path returns
 * an empty cursor.
 */
package com.almetra.premium.core.udid.impl

import android.app.Application
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import app.core.DeviceUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UDIDProviderTest {

    @Test
    fun queryOfUdidAnswersTheDeviceIdFromTheManifestAuthority() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val base = "content://${context.packageName}.provider.UDIDProvider"
        context.contentResolver.query(Uri.parse("$base/udid"), null, null, null, null)!!.use {
            // A new cursor sits before its first row, so moveToFirst must run before getString.
            it.moveToFirst()
            assertEquals("udid", it.getString(1))
            assertEquals(DeviceUtils.getUdid(context, null), it.getString(2))
        }
        assertEquals(0, context.contentResolver.query(Uri.parse("$base/other"), null, null, null, null)!!.count)
    }
}

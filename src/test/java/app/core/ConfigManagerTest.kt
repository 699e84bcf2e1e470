/*
 * Checks that a system property named almetra.server overrides the shipped server setting, and
 * that the shipped crypto header yields no signed parameters.
 */
package app.core

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConfigManagerTest {
    @Test
    fun shippedDefaultsApplyUntilASystemPropertyOverrides() {
        // The old value is kept so that finally can put the property back as it was.
        val saved = System.clearProperty("almetra.server")
        try {
            assertEquals("http://127.0.0.1:8787/", ConfigManager.setting("server"))
            System.setProperty("almetra.server", "http://127.0.0.1:1/")
            // The setting is read again on each call, so the new property applies at once.
            assertEquals("http://127.0.0.1:1/", ConfigManager.setting("server"))
        } finally {
            if (saved != null) System.setProperty("almetra.server", saved) else System.clearProperty("almetra.server")
        }
        // The shipped crypto header is empty: requests carry no signed params.
        assertTrue(CryptoParams.buildSignedParams().isEmpty())
    }
}

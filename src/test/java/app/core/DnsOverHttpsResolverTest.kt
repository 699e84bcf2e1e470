/*
 * Checks that names the system resolver cannot find are looked up through DNS over HTTPS on the
 * local server, including a name that is answered by an alias record.
 */
package app.core

import android.app.Application
import com.tordevio.almetra.server.AppServerStandIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.UnknownHostException

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DnsOverHttpsResolverTest {
    @Test
    fun systemLookupFailureFallsBackToDnsOverHttps() {
        val server = AppServerStandIn.start()
        val resolver = DnsOverHttpsResolver()
        // A .invalid name never resolves through the system, which forces the fallback.
        assertEquals(listOf("127.0.0.1"), resolver.lookup("app.almetra.invalid").map { it.hostAddress })
        // A reply with an alias record before the address gives the address alone.
        server.hosts["cdn.almetra.invalid"] = "app.almetra.invalid"
        assertEquals(listOf("127.0.0.1"), resolver.lookup("cdn.almetra.invalid").map { it.hostAddress })
        // A name the DoH server does not know either: the system failure is rethrown.
        try {
            resolver.lookup("nothing.almetra.invalid")
            // Reached only when the lookup returns instead of throwing.
            throw AssertionError("resolved")
        } catch (expected: UnknownHostException) {
        }
    }
}

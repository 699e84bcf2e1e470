/*
 * Final overrides of okhttp3.EventListener forward each connection-stage event to an open method
 * taking RealCall, casting the Call and Connection, so any other Call or Connection class throws
 * ClassCastException. Arguments are dropped on the way: the handshake of secureConnectEnd, the
 * protocol of connectEnd and connectFailed, and the byte count of requestBodyEnd, so subclasses
 * cannot read them.
 */
package app.core

// Stands in for the shape the app's HTTP event listener (HttpEventListener) was recovered with: an
// okhttp3.EventListener (OkHttp 4.12) whose connection-stage callbacks take the RealCall and leave out
// the arguments the listener does not use. The real EventListener's callbacks take the Call and have
// other parameter lists, so HttpEventListener's overrides keep this base.

import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import okhttp3.Call
import okhttp3.Connection
import okhttp3.Handshake
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.connection.RealCall
import okhttp3.internal.connection.RealConnection

/** okhttp3.EventListener whose connection-stage callbacks receive the RealCall. */
abstract class EventListener : okhttp3.EventListener() {
    open fun connectStart(call: RealCall, inetSocketAddress: InetSocketAddress, proxy: Proxy) {}
    open fun secureConnectStart(call: RealCall) {}
    open fun secureConnectEnd(call: RealCall) {}
    open fun connectEnd(call: RealCall, inetSocketAddress: InetSocketAddress, proxy: Proxy) {}
    open fun connectFailed(call: RealCall, inetSocketAddress: InetSocketAddress, proxy: Proxy, ioe: IOException) {}
    open fun connectionAcquired(call: RealCall, connection: RealConnection) {}
    open fun connectionReleased(call: Call, connection: RealConnection) {}
    open fun requestHeadersStart(call: RealCall) {}
    open fun requestHeadersEnd(call: RealCall, request: Request) {}
    open fun requestBodyStart(call: RealCall) {}
    open fun requestBodyEnd(call: RealCall) {}
    open fun requestFailed(call: RealCall, ioe: IOException) {}
    open fun responseHeadersStart(call: RealCall) {}
    open fun responseHeadersEnd(call: RealCall, response: Response) {}
    open fun responseBodyStart(call: RealCall) {}
    open fun responseBodyEnd(call: RealCall, byteCount: Long) {}
    open fun responseFailed(call: RealCall, ioe: IOException) {}

    final override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) =
        connectStart(call as RealCall, inetSocketAddress, proxy)
    final override fun secureConnectStart(call: Call) = secureConnectStart(call as RealCall)
    final override fun secureConnectEnd(call: Call, handshake: Handshake?) = secureConnectEnd(call as RealCall)
    final override fun connectEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?) =
        connectEnd(call as RealCall, inetSocketAddress, proxy)
    final override fun connectFailed(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?, ioe: IOException) =
        connectFailed(call as RealCall, inetSocketAddress, proxy, ioe)
    final override fun connectionAcquired(call: Call, connection: Connection) =
        connectionAcquired(call as RealCall, connection as RealConnection)
    final override fun connectionReleased(call: Call, connection: Connection) =
        connectionReleased(call, connection as RealConnection)
    final override fun requestHeadersStart(call: Call) = requestHeadersStart(call as RealCall)
    final override fun requestHeadersEnd(call: Call, request: Request) = requestHeadersEnd(call as RealCall, request)
    final override fun requestBodyStart(call: Call) = requestBodyStart(call as RealCall)
    final override fun requestBodyEnd(call: Call, byteCount: Long) = requestBodyEnd(call as RealCall)
    final override fun requestFailed(call: Call, ioe: IOException) = requestFailed(call as RealCall, ioe)
    final override fun responseHeadersStart(call: Call) = responseHeadersStart(call as RealCall)
    final override fun responseHeadersEnd(call: Call, response: Response) = responseHeadersEnd(call as RealCall, response)
    final override fun responseBodyStart(call: Call) = responseBodyStart(call as RealCall)
    final override fun responseBodyEnd(call: Call, byteCount: Long) = responseBodyEnd(call as RealCall, byteCount)
    final override fun responseFailed(call: Call, ioe: IOException) = responseFailed(call as RealCall, ioe)
}

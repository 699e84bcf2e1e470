package app.core

// Stands in for R8-obfuscated names of OkHttp 4.12 (okhttp3) and Retrofit 2.11 as the app's code
// uses them, handing every call on to the real library: the types under app.core names, an
// EventListener base whose stage callbacks take the RealCall, and the obfuscated members
// (RealCall.e = originalRequest, Request.a = url, HttpUrl.i = the url text, HttpUrl.d = host,
// HttpUrl.b() = encodedPath, RealCall.e0 = connection, RealConnection.f/e/d = protocol/handshake/
// socket, Handshake.a = tlsVersion, TlsVersion.d = javaName, Protocol.d = its name,
// retrofit2.Response.b = body).

import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.Socket

typealias Call = okhttp3.Call
typealias Request = okhttp3.Request
typealias Response = okhttp3.Response
typealias HttpUrl = okhttp3.HttpUrl
typealias HostResolver = okhttp3.Dns
typealias RealCall = okhttp3.internal.connection.RealCall
typealias RealConnection = okhttp3.internal.connection.RealConnection

val RealCall.e: Request get() = originalRequest
val RealCall.e0: RealConnection? get() = connection
val Request.a: HttpUrl get() = url
val HttpUrl.i: String get() = toString()
val HttpUrl.d: String get() = host
fun HttpUrl.b(): String = encodedPath
val RealConnection.f: okhttp3.Protocol? get() = protocol()
val RealConnection.e: okhttp3.Handshake? get() = handshake()
val RealConnection.d: Socket? get() = socket()
val okhttp3.Handshake.a: okhttp3.TlsVersion get() = tlsVersion
val okhttp3.TlsVersion.d: String get() = javaName
val okhttp3.Protocol.d: String get() = toString()
val <T> retrofit2.Response<T>.b: T? get() = body()
val <T> retrofit2.Response<T>.body: T? get() = body()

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
    final override fun secureConnectEnd(call: Call, handshake: okhttp3.Handshake?) = secureConnectEnd(call as RealCall)
    final override fun connectEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: okhttp3.Protocol?) =
        connectEnd(call as RealCall, inetSocketAddress, proxy)
    final override fun connectFailed(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: okhttp3.Protocol?, ioe: IOException) =
        connectFailed(call as RealCall, inetSocketAddress, proxy, ioe)
    final override fun connectionAcquired(call: Call, connection: okhttp3.Connection) =
        connectionAcquired(call as RealCall, connection as RealConnection)
    final override fun connectionReleased(call: Call, connection: okhttp3.Connection) =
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

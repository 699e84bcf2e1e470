/*
 * Listens to OkHttp call events, timing each stage and sending "TechStatistics" tracking events
 * for calls whose URL matches a remotely configured whitelist. Start callbacks call recordStage,
 * which stamps the stage's start time and bumps its repeat counter. End and failure callbacks call
 * reportSuccess or reportFailure, which measure time since that stage began and since the call
 * began, then pass the event through canReport before building and tracking it. startTimes and
 * eventCounts belong to one listener instance and are keyed only by stage name, so calls served by
 * the same instance overwrite each other's stages. callCounts is shared by all instances and keyed
 * by full URL.
 */
package app.core

import android.os.SystemClock
import android.text.TextUtils
import com.tordevio.almetra.api.model.ReportList
import java.io.IOException
import java.net.Inet6Address
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.Socket
import okhttp3.Call
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.connection.RealCall
import okhttp3.internal.connection.RealConnection

class HttpEventListener : EventListener() {

    companion object {
        /**
         * Lives in the companion, so counts of callStart per full URL string, query included, are
         * kept across all listener instances and are never decremented.
         */
        val callCounts = java.util.concurrent.ConcurrentHashMap<String, Int>()
    }

    //记录每一个事件开始时间
    val startTimes = mutableMapOf<String, Long>()

    //记录每一个事件失败次数
    val eventCounts = mutableMapOf<String, Int>()

    val whitelistKey = "and_http_report_whitelist"

    /**
     * Loaded lazily by the getter, and loading is tried again on every access while the whitelist
     * is empty.
     */
    var reportList: ReportList = ReportListDefaults.initial
        get() {
            // Still true when the fallback list also has an empty whitelist, so in that case
            // config is read and parsed again on every access.
            if (field.whitelist.isEmpty()) {
                val adapter = ConfigManager.json.adapter(ReportList::class.java)
                val value = ConfigManager.getString(whitelistKey)
                val parsed = if (value.isNotEmpty()) {
                    try {
                        adapter.fromJson(value)
                    } catch (e: Exception) {
                        // A malformed config value becomes null and falls through to the fallback
                        // list.
                        e.printStackTrace()
                        null
                    }
                } else {
                    null
                }
                field = (parsed ?: ReportListDefaults.fallback) as ReportList
            }
            return field
        }

    /**
     * Counts the URL, stamps the "call" base time, then sends a start event if the whitelist
     * allows the "call" stage for this URL.
     */
    override fun callStart(call: Call) {
        val host = (call as RealCall).originalRequest.url.toString()
        // The count starts at 1 for a new URL; canReport subtracts one, so the first call of a URL
        // gives times = 0, which always passes sampling.
        callCounts.merge(host, 1, Int::plus)
        // Flavor comparison; its result is not used
        "debug_for_local" == (if (!TextUtils.isEmpty("google_play")) "google_play" else "")
        // The "call" start time is the base that every later stage's duration is measured from,
        // so it is recorded whether or not the call start itself is reported.
        recordStage("call")
        if (!canReport(call, "call")) return

        // The start event carries only the stage and URL, with no timing or connection fields.
        TrackEvent().apply {
            eventName = "TechStatistics"
            setAction("http_connection_start")
            put("call", "http_event")
            put(host,"event_url")

            "debug_for_local" == (if (LogArgs.checkedIsEmpty("HttpEventListener", "tag", this.toString(), "message", "google_play")) "" else "google_play")
            track()
        }
    }


    override fun callEnd(call: Call) {
        // Stage and base are both "call", so elapsed and duration differ only by the gap between
        // their two clock reads.
        reportSuccess(call, "call")
    }

    override fun callFailed(call: Call, ioe: IOException) {
        reportFailure(call, "call", ioe)
    }

    override fun dnsStart(call: Call, domainName: String) {
        "debug_for_local" == (if (TextUtils.isEmpty("google_play")) "" else "google_play")
        recordStage("dns")

    }

    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        "debug_for_local" == (if (LogArgs.checkedIsEmpty("HttpEventListener", "tag", "domainName=$domainName--addString=${inetAddressList.joinToString(",")}", "message", "google_play")) "" else "google_play")
        // DnsEnd(domainName) is handed in as the reportEnd hook, which reportEvent runs on the
        // built event just before tracking it.
        reportSuccess(call, "dns", DnsEnd(domainName))
    }

    override fun connectStart(
        call: RealCall,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy
    ) {
        "debug_for_local" == (if (TextUtils.isEmpty("google_play")) "" else "google_play")
        recordStage("connect")
    }

    override fun secureConnectStart(call: RealCall) {
        "debug_for_local" == (if (TextUtils.isEmpty("google_play")) "" else "google_play")
        recordStage("secure_connect")
    }

    override fun secureConnectEnd(call: RealCall) {
        // Every report clears all repeat counts, so this report also resets the count that the
        // later connectEnd reads.
        reportSuccess(call, "secure_connect")
    }

    override fun connectEnd(call: RealCall, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
        reportSuccess(call, "connect")
    }

    override fun connectFailed(
        call: RealCall,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        ioe: IOException
    ) {
        // After a failure the counts are cleared, so if connectStart runs again the "connect"
        // count restarts at 0.
        reportFailure(call, "connect", ioe)
    }

    override fun requestHeadersStart(call: RealCall) {
        "debug_for_local" == (if (TextUtils.isEmpty("google_play")) "" else "google_play")
        recordStage("request_headers")
    }

    override fun requestHeadersEnd(call: RealCall, request: Request) {
        reportSuccess(call, "request_headers")
    }

    override fun requestBodyStart(call: RealCall) {
        "debug_for_local" == (if (TextUtils.isEmpty("google_play")) "" else "google_play")
        recordStage("request_body")
    }

    override fun requestBodyEnd(call: RealCall) {
        reportSuccess(call, "request_body")
    }

    override fun requestFailed(call: RealCall, ioe: IOException) {
        // Any request failure is filed under "request_body", timed from that stage's start even
        // when the failure came during the headers.
        reportFailure(call, "request_body", ioe)
    }

    override fun responseHeadersStart(call: RealCall) {
        "debug_for_local" == (if (TextUtils.isEmpty("google_play")) "" else "google_play")
        recordStage("response_headers")
    }

    override fun responseHeadersEnd(call: RealCall, response: Response) {
        reportSuccess(call, "response_headers", ResponseHeadersEnd(response))
    }

    override fun responseBodyStart(call: RealCall) {
        "debug_for_local" == (if (TextUtils.isEmpty("google_play")) "" else "google_play")
        recordStage("response_body")
    }

    override fun responseBodyEnd(call: RealCall, byteCount: Long) {
        reportSuccess(call, "response_body", ResponseBodyEnd(byteCount))
    }

    override fun responseFailed(call: RealCall, ioe: IOException) {
        // Response failures are filed under "response_body" in the same way.
        reportFailure(call,  "response_body", ioe)
    }

    override fun connectionAcquired(call: RealCall, connection: RealConnection) {
        "debug_for_local" == (if (TextUtils.isEmpty("google_play")) "" else "google_play")
        recordStage("connection_acquired")
    }

    override fun connectionReleased(call: Call, connection: RealConnection) {
        // Reported under the acquire stage's name, so elapsed is how long the connection was held.
        reportSuccess(call, "connection_acquired")
    }

    /**
     * Stamps the stage's start time on the monotonic clock, which keeps running through deep
     * sleep.
     */
    fun recordStage(event: String) {
        startTimes[event] = SystemClock.elapsedRealtime()
        // The first start of a stage gives -1 + 1 = 0, and each further start before a report adds
        // one, so a second start gives 1.
        eventCounts[event] = (eventCounts[event] ?: -1) + 1
    }

    fun computeDurations(event: String): Pair<Long, Long> {
        // A stage with no recorded start uses a base of 0L, so elapsed then equals the time since
        // boot. Duration is measured from the latest "call" start on this instance.
        val elapsed = SystemClock.elapsedRealtime() - (startTimes[event] ?: 0L)
        val duration = SystemClock.elapsedRealtime() - (startTimes["call"] ?: 0L)
        return elapsed to duration
    }

    fun reportSuccess(call: Call, event: String, reportEnd: ((TrackEvent) -> Unit)? = null) {
        // Is 0 when the stage was never started or the counts were just cleared.
        val failTimes = eventCounts[event] ?: 0
        val (elapsed, duration) = computeDurations(event)
        reportEvent("http_connection", event, failTimes, elapsed, duration, call, reportEnd)
        // Clears the counts of every stage, not just this one, while start times are kept.
        eventCounts.clear()
    }

    fun reportFailure(call: Call, event: String, error: Exception) {
        val failTimes = eventCounts[event] ?: 0
        val (elapsed, duration) = computeDurations(event)
        // ReportFailureEnd(error) is the hook that runs on the failure event before it is tracked.
        reportEvent("http_connection_failed", event, failTimes, elapsed, duration, call, ReportFailureEnd(error))
        eventCounts.clear()
    }

    /**
     * Takes the first whitelist entry whose urlRegex matches anywhere in the URL, applies that
     * entry's sampling, and then requires the stage to be in its events list.
     */
    fun canReport(call: Call, event: String): Boolean {
        val host = (call as RealCall).originalRequest.url.toString()
        // The pattern is compiled again on each check, and no match means nothing is reported.
        val report = reportList.whitelist.firstOrNull { it.urlRegex.toRegex().containsMatchIn(host) } ?: return false

        // A URL missing from callCounts counts as its first call, times = 0.
        val times = (callCounts[host] ?: 1) - 1
        // A sample of 0 turns sampling off. With sample = 3, calls 1, 4 and 7 of a URL pass (times
        // 0, 3, 6), and calls 2 and 3 do not.
        if (report.sample != 0) {
            val hit = times % report.sample == 0
            "debug_for_local" == (if (TextUtils.isEmpty("google_play")) "" else "google_play")
            if (!hit) {
                return false
            }
        }
        return report.events.any { it == event }
    }

    fun reportEvent(
        resultName: String,
        event: String,
        retryCount: Int,
        elapsedRealTime: Long,
        duration: Long,
        xd: Call,
        reportEnd: ((TrackEvent) -> Unit)? = null
    ) {
        // The whitelist is checked for each stage on its own, so an entry can allow some stages of
        // a URL and not others.
        val canReport = canReport(xd, event)
        "debug_for_local" == (if (!LogArgs.checkedIsEmpty("HttpEventListener", "tag", "canReport=$canReport event=$event", "message", "google_play")) "google_play" else "")
        if (!canReport) return

        val trackEvent = TrackEvent()
        trackEvent.eventName = "TechStatistics"
        trackEvent.setAction(resultName)
        trackEvent.put(event, "http_event")
        trackEvent.put(retryCount, "fail_times")
        trackEvent.put(elapsedRealTime, "elapsed")
        trackEvent.put(duration, "duration")
        val httpUrl = (xd as RealCall).originalRequest.url
        trackEvent.put(httpUrl.toString(),"event_url")
        trackEvent.put(httpUrl.host,"host")
        trackEvent.put(httpUrl.encodedPath,"path")
        var connectionInfo: ConnectionInfo? = null
        // Before a connection is acquired, for example at DNS, connection is null and the
        // protocol, TLS and IP fields are left out.
        val connection = (xd as? RealCall)?.connection
        if (connection != null) {
            val protocol = connection.protocol()
            // A plain-text connection has no handshake, so its TLS version is reported as
            // "unknown".
            val tlsVersion = connection.handshake()?.tlsVersion?.javaName ?: "unknown"
            val socket: Socket = connection.socket()
            val inetAddress: InetAddress? = socket.inetAddress
            // The address is reported as "unknown" when the socket has no remote address.
            val serverIp = inetAddress?.hostAddress ?: "unknown"
            connectionInfo = ConnectionInfo(protocol.toString(), tlsVersion, serverIp, inetAddress is Inet6Address)
        }
        connectionInfo?.let {
            trackEvent.put(it.protocol, "http_protocol")
            trackEvent.put(it.tlsVersion, "tls_version")
            trackEvent.put(it.serverIp, "server_ip")
            // Whether the server address is IPv6 goes under the generic "arg_bool" field.
            trackEvent.put(it.isIpv6,"arg_bool")
        }
        // The hook runs after all standard fields are set, so it can add fields or overwrite them.
        reportEnd?.invoke(trackEvent)
        "debug_for_local" == (if (TextUtils.isEmpty("google_play")) "" else "google_play")
        trackEvent.track()
    }
}

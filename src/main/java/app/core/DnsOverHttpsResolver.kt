/*
 * Resolves host names for OkHttp by trying the system resolver first, and only when that throws
 * UnknownHostException does it query a DNS-over-HTTPS endpoint whose URL comes from the "doh"
 * setting. The query yields a Result. A non-empty address list is returned to the caller, while a
 * failure is logged and reported as a TechStatistics event before the original system exception is
 * rethrown. The internal OkHttpClient used for the query resolves its own hosts through
 * GoogleDnsResolver, which is built with this instance.
 */
package app.core

import android.text.TextUtils
import com.tordevio.almetra.api.DnsResponse
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.squareup.moshi.Moshi
import okhttp3.Dns
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.net.InetAddress
import java.net.UnknownHostException

class DnsOverHttpsResolver : Dns {

    private val okHttpClient: OkHttpClient
    private val moshi: Moshi = Moshi.Builder().build()

    /**
     * GoogleDnsResolver is handed this instance while construction is still running.
     */
    init {
        okHttpClient = OkHttpClient.Builder().let {
            it.dns(GoogleDnsResolver(this))
            it.build()
        }
    }

    override fun lookup(hostname: String): List<InetAddress> {
        val addresses = ArrayList<InetAddress>()
        try {
            // A NullPointerException from the system lookup becomes an UnknownHostException with
            // the original as cause, so it takes the same fallback path.
            val systemAddresses = try {
                InetAddress.getAllByName(hostname).toList()
            } catch (e: NullPointerException) {
                throw UnknownHostException("Broken system behaviour for dns lookup of $hostname")
                    .apply { initCause(e) }
            }
            logDebug("HttpDns", "SYSTEM")
            addresses.addAll(systemAddresses)
            return addresses
        } catch (e: UnknownHostException) {
            // The system resolver failed, fall back to DNS over HTTPS
            logDebug("HttpDns", "resolveHost")
            val result = queryDnsOverHttps(hostname)
            // Only a non-empty list is returned; otherwise the original system exception
            // propagates, after the query failure has been logged and tracked.
            result.getOrNull()?.let { if (it.isNotEmpty()) return it }
            result.exceptionOrNull()?.let { logResolveError(hostname, it) }
            throw e
        }
    }

    private fun queryDnsOverHttps(hostname: String): Result<List<InetAddress>> {
        val url =
            ConfigManager.setting("doh").toHttpUrl().newBuilder()
                .addQueryParameter("name", hostname).build()
        val request = Request.Builder().url(url).get().build()
        val response = try {
            FirebasePerfOkHttpClient.execute(okHttpClient.newCall(request))
        } catch (e: Exception) {
            // Transport errors and, below, body or parse errors all become ApiException code 100
            // carrying the exception's message.
            return Result.failure(ApiException(100, e.message))
        }

        // A missing body leaves json null, so json!! throws and lands in this catch as code 100.
        val dnsResponse = try {
            val json = response.body?.string()
            moshi.adapter(DnsResponse::class.java).fromJson(json!!)
        } catch (e: Exception) {
            return Result.failure(ApiException(100, e.message))
        }

        // Only status 0 counts as success; a null parse result also fails, with null shown in the
        // message.
        if (dnsResponse == null || dnsResponse.status != 0) {
            return Result.failure(ApiException(100, "dns status: ${dnsResponse?.status}"))
        }

        // Only address records (A 1, AAAA 28) are read: an alias record's data is a name, which the
        // failing system resolver would be asked for.
        val inetAddresses = dnsResponse.answer.filter { it.type == 1 || it.type == 28 }.map { answer ->
            val data = answer.data
            InetAddress.getByName(data).also { address ->
                logDebug("HttpDns", "data: $data, address: $address")
            }
        }
        // When no A or AAAA record remains, the failure carries the HTTP code and message instead
        // of 100.
        if (inetAddresses.isEmpty()) {
            return Result.failure(ApiException(response.code, response.message))
        }

        return Result.success(inetAddresses)
    }

    companion object {
        /**
         * Tracks a TechStatistics event with action http_dns_resolve_error, putting the host under
         * arg1 and the error message under error.
         */
        private fun logResolveError(host: String, e: Throwable) {
            logDebug("HttpDns", "host=$host message=${e.message}")
            TrackEvent().apply {
                eventName = "TechStatistics"
                setAction("http_dns_resolve_error")
                put(host, "arg1")
                put(e.message, "error")
            }.track()
        }

        // Debug output is only meant for the local debug channel
        @Suppress("UNUSED_PARAMETER")
        private fun logDebug(tag: String, message: String) {
            val channel = if (TextUtils.isEmpty("google_play")) "" else "google_play"
            channel == "debug_for_local"
        }
    }
}

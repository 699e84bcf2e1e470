package com.tordevio.almetra.server

// Stands in for the app's own server (chat, roles, account, subscriptions) and for the
// DNS-over-HTTPS resolver (dns.google/resolve JSON): a small HTTP server on this machine serving
// every endpoint of CoreApi, AuxiliaryApi, AccountApi, BillingApi and BillingApiCall. Answers are
// computed from the request and from what the server holds (signed-in users, registered purchases,
// chat counts, its role catalog and host table); the chat reply is made from the last user message.
// Start: AppServerStandIn.start(port) (default: the port of the setting almetra.server, which the
// test build reserves; else 0 = a free port) sets the settings almetra.server and almetra.doh to it; `main` runs it on its own (default port 8787, the shipped setting).

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

class AppServerStandIn private constructor(port: Int) {
    private class User(val userId: String, val nickname: String, var purchases: MutableList<MutableMap<String, Any?>> = ArrayList())

    private val json = Moshi.Builder().build().adapter(Any::class.java)
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val users = ConcurrentHashMap<String, User>()          // platform:platformToken -> user
    private val sessions = ConcurrentHashMap<String, User>()       // authorization -> user
    private val chatCounts = ConcurrentHashMap<String, Int>()      // caller -> chats answered
    /** Hosts the DoH endpoint knows (name -> IPv4, or name -> another known name: an alias, answered as a CNAME before its address). */
    val hosts = ConcurrentHashMap(mapOf("app.almetra.invalid" to "127.0.0.1"))
    var freeChatLimit = 5
    /** A test's own call may set it: the next chat reply breaks off after this many pieces, as a dropped connection does. */
    @Volatile var dropReplyAfter: Int? = null

    val port: Int get() = server.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port/"

    init {
        server.executor = Executors.newCachedThreadPool { r -> Thread(r, "app-server-stand-in").apply { isDaemon = true } }
        server.createContext("/") { exchange ->
            try {
                route(exchange)
            } catch (e: Exception) {
                send(exchange, 500, mapOf("code" to 500, "message" to e.toString()))
            } finally {
                exchange.close()
            }
        }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun route(ex: HttpExchange) {
        val path = ex.requestURI.path
        val caller = ex.requestHeaders.getFirst("Authorization")
        val user = caller?.let { sessions[it] }
        when (path) {
            "/resolve" -> resolve(ex)
            "/api/chat" -> chat(ex, caller, user)
            "/api/roles" -> send(ex, 200, mapOf("code" to 0, "message" to "ok", "data" to roleCatalog()))
            "/api/account/login" -> login(ex)
            "/api/account/bind" -> bind(ex, user)
            "/api/account/logout" -> {
                val known = caller != null && sessions.remove(caller) != null
                send(ex, 200, mapOf("code" to if (known) 0 else 401, "data" to null, "message" to if (known) "ok" else "not signed in"))
            }
            "/api/subscription/info" -> subsInfo(ex, user)
            "/api/subscription/register" -> register(ex, user)
            "/api/subscription/status" -> send(ex, 200, user?.purchases?.map { status(it) } ?: emptyList<Any>())
            "/api/subscription/purchases" -> send(ex, 200, user?.purchases ?: emptyList<Any>())
            "/api/subscription/update", "/api/subscription/sync" -> updatePurchases(ex, user)
            else -> send(ex, 404, mapOf("code" to 404, "message" to "no endpoint $path"))
        }
    }

    // --- DNS over HTTPS (Google JSON form) ---
    private fun resolve(ex: HttpExchange) {
        // Only the name parameter is read. The type parameter is ignored, so every question is
        // answered as type 1 (A), unlike dns.google, which answers the requested type.
        val name = query(ex)["name"].orEmpty().trimEnd('.')
        val alias = hosts[name]?.takeIf { hosts.containsKey(it) }
        val ip = hosts[alias ?: name]
        // TTLs are fixed at 300 seconds, whereas dns.google reports each record's remaining cache
        // time.
        val cname = alias?.let { mapOf("name" to "$name.", "type" to 5, "TTL" to 300, "data" to "$it.") }
        // Status 3 (NXDOMAIN) is given for any name outside the host table, and then with an empty
        // Answer list, which dns.google leaves out. The reply also lacks the TC, RD, RA, AD and CD
        // flags that dns.google includes.
        send(ex, 200, mapOf(
            "Status" to if (ip != null) 0 else 3,
            "Question" to listOf(mapOf("name" to "$name.", "type" to 1)),
            "Answer" to if (ip != null) listOfNotNull(cname, mapOf("name" to "${alias ?: name}.", "type" to 1, "TTL" to 300, "data" to ip)) else emptyList()
        ))
    }

    // --- chat: RequestMessageBodyWithRole in, `data:` lines out ---
    private fun chat(ex: HttpExchange, caller: String?, user: User?) {
        val body = readJson(ex) as? Map<*, *>
        val roleId = (body?.get("roleId") as? Number)?.toInt()
        val model = body?.get("model") as? String ?: ""
        val messages = body?.get("messages") as? List<*> ?: emptyList<Any>()
        val last = messages.lastOrNull { (it as? Map<*, *>)?.get("role") == "user" } as? Map<*, *>
        val parts = last?.get("content") as? List<*> ?: emptyList<Any>()
        val text = parts.mapNotNull { (it as? Map<*, *>)?.takeIf { p -> p["type"] == "text" }?.get("text") as? String }.joinToString("\n")
        val hasImage = parts.any { (it as? Map<*, *>)?.get("image_url") != null }
        val subscribed = user?.purchases?.any { it["active"] == true } == true
        val counter = caller ?: "anonymous"
        val failure = when {
            roleId == null || last == null -> 1201 to "no role or no user message"
            text.length > 4000 -> 1279 to "message too long"
            model == "gpt-4" && !subscribed -> 1278 to "gpt-4 needs a subscription"
            hasImage && model != "gpt-4" -> 1280 to "images need gpt-4"
            !subscribed && (chatCounts[counter] ?: 0) >= freeChatLimit -> 1277 to "free chats used up"
            else -> null
        }
        if (failure != null) {
            send(ex, 200, mapOf("code" to failure.first, "message" to failure.second))
            return
        }
        chatCounts.merge(counter, 1, Int::plus)
        val words = text.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
        val reply = "You wrote ${words.size} words to role $roleId ($model):\n" + words.reversed().joinToString(" ")
        ex.responseHeaders.add("Content-Type", "text/event-stream; charset=utf-8")
        val drop = dropReplyAfter.also { dropReplyAfter = null }
        // A reply to break off promises more bytes than it sends; the short body ends the connection.
        ex.sendResponseHeaders(200, if (drop != null) 1L shl 20 else 0)
        ex.responseBody.bufferedWriter(Charsets.UTF_8).use { out ->
            // One line per word; the space before a word and any newline travel escaped.
            Regex("\\s*\\S+").findAll(reply).forEachIndexed { i, m ->
                if (drop != null && i >= drop) return
                val chunk = m.value.replace("\n", "-=-n--").replace(" ", "-=- --")
                out.write("data:$chunk\n")
                out.flush()
            }
            out.write("data:--@DONE@--\n")
        }
    }

    private fun roleCatalog(): List<Map<String, Any?>> {
        fun role(id: Int, type: String, name: String, template: String, order: Int) = mapOf(
            "id" to id, "type" to type, "role" to name, "questionTemplate" to template, "icon" to "",
            "description" to "$name ($type)", "greeting" to "Hi, I am $name.", "orderBy" to order
        )
        return listOf(
            mapOf("type" to "assistant", "roles" to listOf(role(1, "assistant", "Writer", "Write about: %s", 1), role(2, "assistant", "Translator", "Translate: %s", 2))),
            mapOf("type" to "fun", "roles" to listOf(role(3, "fun", "Poet", "A poem on %s", 1)))
        )
    }

    // --- account: PlatformUserInfo in ---
    private fun login(ex: HttpExchange) {
        val info = readJson(ex) as? Map<*, *>
        val platform = info?.get("thirdPartyPlatform") as? String
        val token = info?.get("token") as? String
        if (platform.isNullOrEmpty() || token.isNullOrEmpty()) {
            send(ex, 200, mapOf("code" to 1001, "data" to null, "message" to "platform token missing"))
            return
        }
        val key = "$platform:$token"
        val newUser = !users.containsKey(key)
        val user = users.getOrPut(key) { User(UUID.randomUUID().toString(), "${platform}_user_${users.size + 1}") }
        val session = UUID.randomUUID().toString()
        sessions[session] = user
        send(ex, 200, mapOf("code" to 0, "message" to "ok", "data" to mapOf(
            "avatar" to null, "email" to null, "expiresIn" to 86400, "newUser" to newUser,
            "nickname" to user.nickname, "token" to session, "userId" to user.userId)))
    }

    private fun bind(ex: HttpExchange, user: User?) {
        val info = readJson(ex) as? Map<*, *>
        val key = "${info?.get("thirdPartyPlatform")}:${info?.get("token")}"
        val (code, message) = when {
            user == null -> 401 to "not signed in"
            users[key] == null || users[key] === user -> { users[key] = user; 0 to "bound" }
            else -> 1002 to "bound to another account"
        }
        send(ex, 200, mapOf("code" to code, "message" to message))
    }

    // --- subscriptions ---
    private fun subsInfo(ex: HttpExchange, user: User?) {
        if (user == null) {
            send(ex, 200, mapOf("code" to 401, "message" to "not signed in", "data" to mapOf("hadAvailableOrder" to false, "userId" to "")))
            return
        }
        val active = user.purchases.lastOrNull { it["active"] == true }
        val chatData = active?.let {
            mapOf("free" to false, "productId" to it["productId"], "productLevel" to "PROFESSIONAL", "payType" to "GOOGLE_PLAY",
                "periodType" to "MONTH", "periodStart" to it["startTime"], "periodEnd" to it["expiryTime"], "renewalStatus" to "AUTO")
        }
        send(ex, 200, mapOf("code" to 0, "message" to "ok", "data" to mapOf(
            "avatar" to null, "chatData" to chatData, "email" to null, "hadAvailableOrder" to (active != null),
            "nickname" to user.nickname, "userId" to user.userId)))
    }

    private fun register(ex: HttpExchange, user: User?) {
        val query = readJson(ex) as? Map<*, *>
        val productId = query?.get("productId") as? String
        val purchaseId = query?.get("purchaseId") as? String
        if (productId.isNullOrEmpty() || purchaseId.isNullOrEmpty()) {
            send(ex, 200, mapOf("code" to 1101, "message" to "productId and purchaseId needed", "data" to mapOf<String, Any>()))
            return
        }
        val now = System.currentTimeMillis()
        val record = mutableMapOf<String, Any?>(
            "purchaseId" to purchaseId, "productId" to productId, "planId" to productId, "token" to purchaseId,
            "rights" to true, "active" to true, "ack" to true, "purchaseState" to true, "autoRenewing" to true,
            "expired" to false, "startTime" to now, "expiryTime" to now + 30L * 24 * 3600 * 1000, "label" to productId)
        user?.purchases?.apply { removeAll { it["purchaseId"] == purchaseId }; add(record) }
        send(ex, 200, mapOf("code" to 0, "message" to if (user != null) "registered" else "registered (no user)", "data" to mapOf(
            "ack" to 1, "expiryTime" to record["expiryTime"], "notificationType" to "SUBSCRIPTION_PURCHASED", "purchaseId" to purchaseId,
            "renewalState" to true, "rights" to true, "tid" to UUID.randomUUID().toString(), "planId" to productId)))
    }

    private fun status(record: Map<String, Any?>): Map<String, Any?> =
        record + ("expired" to (((record["expiryTime"] as? Number)?.toLong() ?: 0L) < System.currentTimeMillis()))

    private fun updatePurchases(ex: HttpExchange, user: User?) {
        val list = readJson(ex) as? List<*> ?: emptyList<Any>()
        if (user == null) {
            send(ex, 401, mapOf("code" to 401, "message" to "not signed in"))
            return
        }
        list.filterIsInstance<Map<*, *>>().forEach { sent ->
            val record = user.purchases.firstOrNull { it["productId"] == sent["productId"] }
            if (record != null) {
                (sent["active"] as? Boolean)?.let { record["active"] = it }
                (sent["token"] as? String)?.let { record["token"] = it }
            }
        }
        send(ex, 200, user.purchases)
    }

    // --- plumbing ---
    private fun query(ex: HttpExchange): Map<String, String> =
        ex.requestURI.rawQuery.orEmpty().split('&').filter { it.contains('=') }.associate {
            val (k, v) = it.split('=', limit = 2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }

    private fun readJson(ex: HttpExchange): Any? {
        val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        return if (text.isBlank()) null else runCatching { json.fromJson(text) }.getOrNull()
    }

    private fun send(ex: HttpExchange, status: Int, value: Any?) {
        val bytes = json.serializeNulls().toJson(value).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    companion object {
        @Volatile
        private var running: AppServerStandIn? = null

        /** Starts the stand-in once (port 0 = a free port) and points the settings at it. */
        @JvmStatic
        @Synchronized
        fun start(port: Int = System.getProperty("almetra.server")?.let { java.net.URI(it).port } ?: 0): AppServerStandIn = running ?: AppServerStandIn(port).also {
            running = it
            System.setProperty("almetra.server", it.baseUrl)
            System.setProperty("almetra.doh", it.baseUrl + "resolve")
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val server = start(args.firstOrNull()?.toInt() ?: 8787)
            println("App server stand-in on ${server.baseUrl}")
            Thread.currentThread().join()
        }
    }
}

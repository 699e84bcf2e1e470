/*
 * Bundles many unrelated roles behind one class. Each constructor fixes kind and fills payload and
 * aux, and each method casts those two fields to the types its own role needs. A method is only
 * valid on an instance built by the matching constructor; on any other kind its casts fail. The
 * roles include a program association section reader for a transport stream reader, a pointer
 * hit-path tree, a named-lock registry, billing log writing, a latch-backed or thread-bound value,
 * an upload response handler, a tagging error reporter and a field-list toString.
 */
package app.core

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.graphics.ImageDecoder
import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.SystemClock
import android.util.Log
import java.io.FileInputStream
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.FutureTask
import java.util.concurrent.atomic.AtomicInteger

// Merged holder: [kind] selects which role an instance plays and how [payload] and [aux] are used.
class Holder : FileDecoder, TsSectionReader, Transformer, AsyncHook, UploadListener, ErrorSource, ValueBinder {
    /**
     * Fixed at construction. equals, hashCode, toString and getValue branch on it, and every other
     * method assumes the constructor that sets the kind it needs.
     */
    @JvmField
    val kind: Int

    /**
     * The role's main value, e.g. the 4-byte bit buffer for kind 11, the name-to-lock map for kind
     * 6, the entry strings for kind 15 and the produced value for kind 8. It is mutable so a role
     * can fill it after construction.
     */
    @JvmField
    var payload: Any? = null

    /**
     * The role's helper object, e.g. the stream reader for kind 11, the lock pool for kind 6, the
     * latch for kind 8, the creating thread for kind 22 and the hit-tree root for kind 1.
     */
    @JvmField
    var aux: Any? = null

    /**
     * Only kinds 9, 6 and 13 get starting values here; any other kind leaves payload and aux null
     * until they are set.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            9 -> {
                payload = ""
                aux = ArrayList<Any?>()
            }
            6 -> {
                // Kind 6 keys held locks by name in this map and returns freed entries to the
                // pool; see releaseLock.
                payload = HashMap<Any?, Any?>()
                aux = LockPool(14)
            }
            13 -> {
                payload = ConcurrentHashMap<Any, Any>()
                aux = AtomicInteger(0)
            }
        }
    }

    /**
     * Sets all three fields as given, with no defaults, as needed for roles such as kind 3's pair,
     * whose payload and aux are its first and second.
     */
    constructor(kind: Int, payload: Any?, aux: Any?) {
        this.kind = kind
        this.payload = payload
        this.aux = aux
    }

    /**
     * Kind 4 writes billing log entries: aux gets a writer built from context, and a null
     * clientInfo only leaves the client info off each entry.
     */
    constructor(context: Context?, clientInfo: BillingClientInfo?) {
        this.kind = 4
        this.aux = BillingLogWriter(context)
        this.payload = clientInfo
    }

    /**
     * Kind 10: with a null handler, postToHandler posts nothing.
     */
    constructor(handler: Handler?, listener: Direct?) {
        this.kind = 10
        this.payload = handler
        this.aux = listener
    }

    /**
     * Records the creating thread; getValue for this kind returns the value only on that thread.
     */
    constructor(value: Any?) {
        this.kind = 22
        this.payload = value
        this.aux = Thread.currentThread()
    }

    // The int parameter only tells this constructor apart from the others.
    constructor(target: Any?, marker: Int) {
        // Kind 15 collects name=value strings through addEntry for toString; payload starts as an
        // empty list and target supplies the printed class name.
        this.kind = 15
        NullChecks.checkNotNull(target)
        this.aux = target
        this.payload = ArrayList<String>()
    }

    /**
     * Sets the same fields as the three-argument constructor above, but in the order aux, payload,
     * kind, so arguments must follow this order.
     */
    constructor(aux: Any?, payload: Any?, kind: Int) {
        this.kind = kind
        this.aux = aux
        this.payload = payload
    }

    /**
     * Kind 11: payload wraps a 4-byte array that readTsPackets refills for every entry, and aux is
     * the stream reader that receives new map-table readers.
     */
    constructor(extractor: TransportStreamReader?) {
        this.kind = 11
        this.aux = extractor
        this.payload = BritishDate(ByteArray(4), 2, null)
    }

    /**
     * The task goes to the executor before this returns; getValue for kind 8 blocks on this latch.
     */
    constructor(callable: ValueProducer) {
        this.kind = 8
        // Set before the task is submitted, so it is already in aux when the task starts running.
        this.aux = CountDownLatch(1)
        // Submission happens inside the constructor, so the work starts as soon as the Holder
        // exists; callers wait for it through getValue.
        ExecutorUtils.getExecutor().execute(FutureTask(TaskCallable(3, this, callable)))
    }

    /**
     * Kind 1 owns a hit-path tree: payload holds the root coordinates used during dispatch, and
     * aux an empty root whose children updatePointerInput builds.
     */
    constructor(rootCoordinates: LayoutCoords) {
        this.kind = 1
        this.payload = rootCoordinates
        this.aux = HitNodeParent()
    }

    /**
     * Kind 14: payload is the request id reported as paw_id by reportTaggingError, and aux is the
     * host whose web view receives the message.
     */
    constructor(host: TaggingWebHost?, requestId: String?) {
        this.kind = 14
        this.aux = host
        this.payload = requestId
    }

    override fun onEvent(timestampAdjuster: TimeAdjuster?, output: ExtractorSink?, idGenerator: TrackIdSource?) {
        // Nothing to set up.
    }

    /**
     * Reads a program association section: table id 0 with the syntax bit set, then 4-byte entries
     * that each map a program number to a 13-bit PID.
     */
    override fun readTsPackets(packet: ParsableBytes) {
        val s: Int

        // Any table id other than 0 ends the call after one byte, so other tables on this PID are
        // ignored.
        if (packet.readUnsignedByte() != 0) return
        s = packet.readUnsignedByte()
        // Bit 0x80 of the second byte is the section syntax indicator; a section without it is
        // skipped.
        if (s.and(128) == 0) return

        // Skips the rest of the header after the second byte: section length remainder, stream id,
        // version and section numbers.
        packet.skipBytes(6)
        // Only whole entries count, and a remainder under 4 bytes is ignored. Example: 14 bytes
        // left gives 3 entries.
        val n = (packet.limit - packet.position) / 4

        // Each pass handles one entry; when fewer than 4 bytes remain, n is 0 and the loop body
        // never runs.
        for (k in 0 until n) {
            val bits = payload as BritishDate
            // Each 4-byte entry is copied into the shared buffer and read from bit 0, so no buffer
            // is allocated per entry.
            packet.readBytes(bits.data, 0, 4)
            bits.setPosition(0)
            // The first 16 bits hold the program number, and the 3 bits after them are reserved
            // and skipped.
            val pid = (payload as BritishDate).readBits(16)
            (payload as BritishDate).skipBits(3)

            // Program number 0 names the network PID, which gets no reader.
            if (pid == 0) {
                (payload as BritishDate).skipBits(13)
            } else {
                // The remaining 13 bits give the PID of that program's map table.
                val mapPid = (payload as BritishDate).readBits(13)
                // A PID that already has a reader is left alone, so a repeated entry adds to
                // remainingPmts only once.
                if ((aux as TransportStreamReader).payloadReaders.get(mapPid) == null) {
                    val reader = aux as TransportStreamReader
                    // A map-table section reader is registered on that PID; new readers are added
                    // only here, one for each PID not seen before.
                    reader.payloadReaders.put(
                        mapPid, SectionBuffer(
                            ProgramMapReader(
                                reader, mapPid
                            )
                        )
                    )
                    (aux as TransportStreamReader).remainingPmts++
                }
            }
        }
        val reader = aux as TransportStreamReader
        // Outside mode 2 the reader for PID 0 is dropped, so later sections on PID 0 have no
        // reader here.
        if (reader.mode != 2) {
            reader.payloadReaders.remove(0)
        }
    }

    /**
     * Appends name=value in call order for kind 15's toString. Kotlin templates print null as the
     * text null, so addEntry(null, x) stores x=null.
     */
    fun addEntry(value: Any?, name: String?) {
        (payload as MutableList<String>).add("$name=$value")
    }

    /**
     * A null input completes at once without touching the controller. Otherwise pending work runs
     * on the payload executor before completion is signalled.
     */
    override fun unregister(input: Any?): AsyncResult {
        val task: AsyncResult
        if ((input as InputSignal?) == null) {
            task = FutureUtils.immediate(null)
        } else {
            // The controller is prepared before its pending work is run, and completion is
            // signalled only after runAll has been called.
            Controller.prepare(((aux as ServiceOwner).state as StateHolder).controller as Controller)
            (((aux as ServiceOwner).state as StateHolder).controller as Controller).pending.runAll(null, payload as Executor?)
            (((aux as ServiceOwner).state as StateHolder).controller as Controller).completion.complete(null)
            // Both branches hand back an already completed null result.
            task = FutureUtils.immediate(null)
        }
        return task
    }

    /**
     * Walks down from the root, reusing child nodes while the list matches the tree. At the first
     * unmatched node merging stops, and the rest is added as a new chain. Example: with tree A→B,
     * the list A, C, D reuses A, adds C under A and adds D under C.
     */
    fun updatePointerInput(pointerInputNodes: NodeList, pointerId: Long) {
        // Starts at the root held in aux and moves down one level for each matched node.
        var parent = aux as HitNodeParent
        val size = pointerInputNodes.size
        // Once false it never turns true again, so every later node in the list is added new.
        var merging = true
        for (index in 0 until size) {
            val node = pointerInputNodes.get(index) as InputModifierNode
            if (merging) {
                val children = parent.children
                val count = children.size
                var found: Any? = null
                if (count > 0) {
                    val content = children.content
                    var position = 0
                    // Linear search of the current parent's children that compares each stored
                    // modifier node with the list entry; only the first match is used.
                    do {
                        val candidate = content[position]
                        if ((candidate as HitNode).modifierNode == node) {
                            found = candidate
                            break
                        }
                        position++
                    } while (position < count)
                }
                val existing = found as HitNode?
                if (existing != null) {
                    // Marks the reused node as part of the current hit path.
                    existing.isIn = true
                    val key = PointerKey(pointerId)
                    val ids = existing.pointerIds
                    // Keeps each pointer id once per node.
                    if (!ids.contains(key)) {
                        ids.add(PointerKey(pointerId))
                    }
                    // Matched: the next list entry is looked up among this node's children.
                    parent = existing
                    continue
                }
                // No match at this level: this node and all that follow are created new, even if
                // the old tree has matching nodes deeper down.
                merging = false
            }
            // Each new node starts with only this pointer id and becomes the parent of the next
            // one, forming a single chain.
            val child = HitNode(node)
            val key = PointerKey(pointerId)
            child.pointerIds.add(key)
            parent.children.add(child)
            parent = child
        }
    }

    /**
     * Kind 3 acts as a pair: it equals any ValuePair whose first and second equal payload and aux.
     */
    override fun equals(other: Any?): Boolean {
        return if (kind == 3) {
            other is ValuePair && other.first == payload && other.second == aux
        } else super.equals(other)
    }

    /**
     * Stores value in the payload builder under the aux key, then returns that same builder so
     * calls can be chained.
     */
    override fun bindValue(value: FieldValue?): RequestBuilder {
        (payload as RequestBuilder).put(aux as String?, value)
        return payload as RequestBuilder
    }

    fun postToHandler(counters: DecodeCounters) {
        synchronized(counters) {}
        // With a null handler nothing is posted; otherwise the task runs later on the handler's
        // thread, not inside this call.
        val handler = payload as Handler?
        if (handler != null) {
            handler.post(CountersTask(this, counters, 0))
        }
    }

    /**
     * Matches equals for kind 3; a null part counts as 0.
     */
    override fun hashCode(): Int =
        if (kind == 3) (payload?.hashCode() ?: 0) xor (aux?.hashCode() ?: 0)
        else super.hashCode()

    /**
     * Three steps over the aux tree with the same changes, root coordinates and in-bounds flag:
     * build the cache, run the main pass, then run the final pass.
     */
    fun dispatchPointerEvent(internalPointerEvent: PointerEventBatch, inBounds: Boolean): Boolean {
        val built = (aux as HitNodeParent).buildCache(
            internalPointerEvent.changes as Map<*, *>?,
            payload as Coordinates?, internalPointerEvent, inBounds
        )
        // If the cache cannot be built, neither pass runs.
        if (!built) {
            return false
        }
        val dispatched = (aux as HitNodeParent).dispatchMainPass(
            internalPointerEvent.changes as Map<*, *>?,
            payload as Coordinates?, internalPointerEvent, inBounds
        )
        // The final pass runs even when the main pass dispatched nothing; the result is true if
        // either pass returned true.
        return (aux as HitNodeParent).dispatchFinalPass(internalPointerEvent) || dispatched
    }

    /**
     * Handles the result of a bundle upload. On success, the uploaded queue rows are deleted in
     * one transaction and more work is scheduled. On failure, the timestamps are recorded and the
     * rows go back to the store. Either way, the upload flag is cleared at the end.
     */
    override fun onUploadResponse(
        url: String?,
        statusCode: Int,
        error: Throwable?,
        content: ByteArray?,
        headers: Map<*, *>?
    ) {
        val bridge = aux as Bridge
        // Both checks run first, before pendingRowIds is read or cleared.
        bridge.worker().checkOnThread()
        bridge.checkInitialized()
        try {
            // A null body is treated as empty, so the success log reports size 0.
            val c = content ?: ByteArray(0)
            val list = bridge.pendingRowIds
            NullChecks.checkNotNull(list)

            // The pending ids are taken and cleared before the outcome is known, so they are not
            // left pending for a later response.
            bridge.pendingRowIds = null
            // 200 and 204 both count as a successful upload.
            if ((statusCode == 200 || statusCode == 204) && error == null) {
                try {
                    // On success, the upload time is recorded and the failure time is reset to 0
                    // before any rows are deleted.
                    val lastUpload = bridge.prefs.lastUploadTime
                    // The cast result is discarded and the time comes from
                    // System.currentTimeMillis, but clock() must still return a WallClock or this
                    // line throws ClassCastException; the same holds for each such cast below.
                    bridge.clock() as WallClock
                    lastUpload.set(System.currentTimeMillis())
                    bridge.prefs.lastFailureTime.set(0L)
                    bridge.scheduleNextUpload()

                    bridge.logger().verbose.logValues(
                        statusCode,
                        "Successful upload. Got network response. code, size",
                        c.size
                    )
                    val store = bridge.store
                    Bridge.checkComponent(store)
                    // Begun after the timestamps are stored, so a rollback below still leaves the
                    // success time in prefs.
                    store.beginTransaction()
                    try {
                        // All deletions share one transaction. An error escaping the loop skips
                        // setTransactionSuccessful, so endTransaction rolls every deletion back.
                        for (l in list as ArrayList<Long>) {
                            try {
                                val queue = bridge.store
                                Bridge.checkComponent(queue)
                                val longValue: Long = l
                                queue.assertWorkerThread()
                                queue.assertReady()
                                val database: SQLiteDatabase = queue.writableDatabase()
                                val args = arrayOf(longValue.toString())
                                try {
                                    // Each row id must delete exactly one row; zero rows is
                                    // treated as a database error.
                                    if (database.delete("queue", "rowid=?", args) != 1) {
                                        throw SQLiteException("Deleted fewer rows from queue than expected")
                                    }
                                } catch (e: SQLiteException) {
                                    val logger = (queue.owner as ServiceApp).logger
                                    ServiceApp.checkComponent(logger)
                                    logger.error.logValue(e, "Failed to delete a bundle in a queue table")
                                    // Rethrown to the catch just below, which decides whether this
                                    // id may be skipped.
                                    throw e
                                }
                            } catch (e: SQLiteException) {
                                val tList = bridge.retainedRowIds
                                // A failed deletion is tolerated only for ids in retainedRowIds;
                                // any other id aborts the whole batch.
                                if (tList == null || !tList.contains(l)) {
                                    throw e
                                }
                            }
                        }
                        val target = bridge.store
                        Bridge.checkComponent(target)
                        // Reached only when every id was either deleted or found in
                        // retainedRowIds; this makes endTransaction commit.
                        target.setTransactionSuccessful()
                    } finally {
                        val target = bridge.store
                        Bridge.checkComponent(target)
                        target.endTransaction()
                    }
                    // Cleared only after a committed transaction; after a database error it keeps
                    // its value.
                    bridge.retainedRowIds = null
                    val network = bridge.network
                    Bridge.checkComponent(network)
                    // Uploads again at once while connected and more work remains. Otherwise
                    // nextUploadAt is reset to -1 and the next upload is rescheduled.
                    if (network.isNetworkConnected() && bridge.hasMoreUploads()) {
                        bridge.uploadNow()
                    } else {
                        bridge.nextUploadAt = -1L
                        bridge.scheduleNextUpload()
                    }
                    // Reset to 0 here, while the database-error path below sets it to the time of
                    // the error.
                    bridge.uploadDisabledSince = 0L
                    // Returns before the failure path; the finally block still runs.
                    return
                } catch (e: SQLiteException) {
                    bridge.logger().error.logValue(e, "Database error while trying to delete uploaded bundles")
                    bridge.clock() as WallClock
                    // elapsedRealtime counts time since boot, unlike the wall-clock times stored
                    // in prefs, so the two kinds of time are not comparable.
                    bridge.uploadDisabledSince = SystemClock.elapsedRealtime()
                    bridge.logger().verbose.logValue(bridge.uploadDisabledSince, "Disable upload, time")
                    return
                }
            }
            // Reached for any status other than 200 or 204, and also for 200 or 204 with a
            // non-null error; e.g. 500 with no error and 200 with an error both land here.
            bridge.logger().verbose.logValues(statusCode, "Network upload failed. Will retry later. code, error", error)
            val lastFailure = bridge.prefs.lastFailureTime
            bridge.clock() as WallClock
            lastFailure.set(System.currentTimeMillis())
            // 503 and 429 also record a backoff time on top of the failure time.
            if (statusCode == 503 || statusCode == 429) {
                val lastBackoff = bridge.prefs.lastBackoffTime
                bridge.clock() as WallClock
                lastBackoff.set(System.currentTimeMillis())
            }
            val store = bridge.store
            Bridge.checkComponent(store)
            // Rows from a failed upload go to recordFailedUpload instead of being deleted.
            store.recordFailedUpload(list)
            bridge.scheduleNextUpload()
        } finally {
            // Runs on every path, including after a database error, so uploading is cleared and
            // queued work drained whatever the outcome.
            bridge.uploading = false
            bridge.drainPending()
        }
    }

    /**
     * Opens a fresh FileInputStream over payload's file descriptor on each call and decodes from
     * it with the aux byte pool; the decoder's return value is passed through unchanged.
     */
    @Throws(IOException::class)
    override fun decodeFromFile(decoder: Decoder): Int {
        var stream: Reader? = null
        val result: Int
        // The stream is closed and a() is called on both the success and failure paths; a failure
        // is rethrown afterwards.
        try {
            stream = Reader(
                FileInputStream((payload as com.bumptech.glide.load.data.a).a().getFileDescriptor()),
                aux as BytePool?
            )
            // The same pool serves both the stream and the decoder.
            result = decoder.decode(stream, aux as BytePool?)
        } catch (t: Throwable) {
            stream?.close()
            (payload as com.bumptech.glide.load.data.a).a()
            throw t
        }
        // stream is non-null here because decoding only runs after the Reader was built.
        stream!!.close()
        (payload as com.bumptech.glide.load.data.a).a()
        return result
    }

    /**
     * Kind 8 waits on its latch; every other kind is treated as thread-bound and reads aux as the
     * owning thread.
     */
    fun getValue(): Any? {
        when (kind) {
            8 -> {
                // An interrupted wait is swallowed and returns payload as it stands at that
                // moment.
                val latch = aux as CountDownLatch?
                if (latch != null) {
                    try {
                        latch.await()
                    } catch (e: InterruptedException) {
                    }
                }
                return payload
            }
            else -> if ((aux as Thread?) === Thread.currentThread()) {
                return payload
            } else {
                throw IllegalStateException("No value in this thread (hasValue should be checked before)")
            }
        }
    }

    /**
     * Logs the error, then posts a message to the page's window through evaluateJavascript with
     * payload as paw_id and the escaped error, ignoring the script's result. A null s is sent as
     * the text null. escapeForScript replaces backslashes before quotes, so the backslashes it
     * adds for quotes are not doubled: a'b becomes a\'b rather than a\\'b.
     */
    fun reportTaggingError(s: String?) {
        Logger.log("Failed to generate query info for the tagging library, error: ".plus(s.toString()))
        // s is escaped because it goes inside a single-quoted JavaScript string.
        val str = String.format(
            "window.postMessage({'paw_id': '%1\$s', 'error': '%2\$s'}, '*');",
            payload as String?,
            escapeForScript(s.toString())
        )
        (aux as TaggingWebHost).webView.evaluateJavascript(str, null)
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal.
    private fun escapeForScript(value: String): String =
        value.replace("\\", "\\\\")
            .replace("'", "\\'")
            .replace("\n", "\\n")
            .replace("\r", "\\r")
            .replace("\u2028", "\\u2028")
            .replace("\u2029", "\\u2029")

    /**
     * Each name maps to a HeldLock with a count of interested threads. Releasing lowers the count,
     * and at 0 the entry is removed and returned to the pool. Example: a count of 2 drops to 1 and
     * the entry stays; the next release removes it.
     */
    fun releaseLock(s: String?) {
        // Assigned inside the monitor and used after it, so the unlock acts on the exact lock that
        // was found while the monitor was held.
        val xt: HeldLock
        // All map reads and writes for kind 6 happen under this Holder's monitor.
        synchronized(this) {
            val found = (payload as MutableMap<Any?, Any?>)[s] as HeldLock?
            Validation.requireNonNull(found)
            // The !! makes an unknown name fail with NullPointerException here at the latest.
            xt = found!!
            val b = xt.interestedThreads
            // Releasing a name that has no holders throws instead of doing nothing.
            if (b < 1) {
                throw IllegalStateException(
                    "Cannot release a lock that is not held, safeKey: ".plus(s)
                        .plus(", interestedThreads: ${xt.interestedThreads}")
                )
            }
            // The count goes down before the zero check, so an entry with a count of 1 is removed
            // in this same call.
            xt.interestedThreads = b - 1
            if (xt.interestedThreads == 0) {
                val removed = (payload as MutableMap<Any?, Any?>).remove(s) as HeldLock
                // Checks that the entry removed by name is the one whose count reached 0, and
                // throws before recycling if it is not.
                if (removed != xt) {
                    throw IllegalStateException(
                        "Removed the wrong lock, expected to remove: " + xt +
                            ", but actually removed: " + removed + ", safeKey: " + s
                    )
                }
                (aux as LockPool).recycle(removed)
            }
        }
        // Unlocking happens after leaving the monitor on this, so the map is not held while the
        // lock is released.
        xt.lock.unlock()
    }

    /**
     * A failure while building or writing the entry is caught and not rethrown.
     */
    fun sendBillingRequest(failure: FailureRecord?) {
        // Builds one log entry from the optional client info and the failure, then writes it
        // through aux.
        try {
            val bld = BillingLogEntry.newBuilder()
            val clientInfo = payload as BillingClientInfo?
            if (clientInfo != null) {
                // copyOnWrite is called before every setter so the builder changes its own
                // instance, as protobuf-lite builders require.
                bld.copyOnWrite()
                BillingLogEntry.setClientInfo(bld.instance as BillingLogEntry, clientInfo)
            }
            bld.copyOnWrite()
            BillingLogEntry.setFailure(bld.instance as BillingLogEntry, failure)
            (aux as BillingLogWriter).write(bld.build() as BillingLogEntry)
        } catch (t: Throwable) {
            val level = BillingLogConfig.level
            Log.isLoggable("BillingLogger", 5)
        }
    }

    /**
     * Always throws, with payload as the message, and never returns a value.
     */
    override fun throwError(): Any? {
        throw ServiceException(payload as String?)
    }

    /**
     * Same as sendBillingRequest, but the entry carries an event instead of a failure.
     */
    fun sendEventLog(event: EventRecord?) {
        try {
            val bld = BillingLogEntry.newBuilder()
            val clientInfo = payload as BillingClientInfo?
            if (clientInfo != null) {
                bld.copyOnWrite()
                BillingLogEntry.setClientInfo(bld.instance as BillingLogEntry, clientInfo)
            }
            bld.copyOnWrite()
            BillingLogEntry.setEvent(bld.instance as BillingLogEntry, event)
            (aux as BillingLogWriter).write(bld.build() as BillingLogEntry)
        } catch (t: Throwable) {
            val level = BillingLogConfig.level
            Log.isLoggable("BillingLogger", 5)
        }
    }

    /**
     * Delegates to the wrapped transformer and wraps its result, as kind 12, with the aux list.
     */
    override fun transform(request: ResultRequest?, options: ResultOptions?): ResultHandle {
        // payload must be a Transformer; its result is wrapped with the same aux list on every
        // call.
        val origin = payload as Transformer
        return Wrapped(
            12,
            origin.transform(request, options),
            aux as List<*>?
        )
    }

    override fun toString(): String {
        // Kind 3 prints both parts separated by a space, e.g. Pair{a b}.
        if (kind == 3) {
            return "Pair{$payload ${aux}}"
        }
        // Kind 15 prints the aux class name followed by the entries from addEntry. Example:
        // entries a=1 and b=2 on a Foo give Foo{a=1, b=2}.
        if (kind == 15) {
            val list = payload as List<String?>
            val str = StringBuilder(100)
            // aux must be non-null here, or the !! throws.
            str.append(aux!!.javaClass.simpleName)
            str.append('{')
            val count = list.size
            var i = 0
            while (i < count) {
                str.append(list[i])
                // The separator goes only between entries, so an empty list gives Foo{} and a
                // single entry gives Foo{a=1}.
                if (i < count - 1) {
                    str.append(", ")
                }
                i++
            }
            str.append('}')
            return str.toString()
        }
        return super.toString()
    }

    /**
     * Same wrapping as transform, applied to the Transformer's toFlow result.
     */
    override fun toFlow(): ResultHandle {
        val origin = payload as Transformer
        return Wrapped(12, origin.toFlow(), aux as List<*>?)
    }

    /**
     * A static helper, so callers need no Holder instance.
     */
    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun decodeAnimatedImage(
            source: ImageDecoder.Source,
            width: Int,
            height: Int,
            options: DecodeOptions?
        ): DrawableResult {
            // Only an animated result is accepted; a static drawable from the same source fails
            // with IOException.
            val drawable: Drawable = ImageDecoder.decodeDrawable(source, Listener(width, height, options))
            if (drawable is AnimatedImageDrawable) {
                return DrawableResult(2, drawable)
            }
            throw IOException("Received unexpected drawable type for animated image, failing: " + drawable)
        }
    }
}

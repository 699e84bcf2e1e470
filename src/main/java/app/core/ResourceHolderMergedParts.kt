/*
 * Gathers unrelated helpers that share three untyped slots: image request decode options and
 * failure results, image type and orientation probing from a file descriptor, builders that check
 * required fields, parallel lists kept sorted, a lifecycle event dispatcher on a Handler, an audio
 * processor chain and a media track writer. Each role has its own constructor that lays out the
 * slots, and its methods cast them back. Some roles need calls in order: startStream must run
 * before writeSample, and setBackendName and setPriority fill the slots that buildConfiguration
 * checks. The companion functions need no instance.
 */
package app.core

import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.os.ParcelFileDescriptor
import android.view.View
import android.widget.AutoCompleteTextView
import coil.target.ImageViewTarget
import com.bumptech.glide.load.ImageHeaderParser.ImageType
import com.tordevio.almetra.api.model.ChatRole
import com.tordevio.almetra.db.AppDataBase
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.lang.reflect.Method
import java.util.concurrent.locks.ReentrantLock

/**
 * What the three slots hold depends on which constructor ran, and each method casts them to the
 * types its own constructor stored. Calling a method on an instance built another way fails with a
 * cast or null error.
 */
class ResourceHolder : ValueProvider, PayloadReader, ChunkReader, ImageDataSource {
    /**
     * All three slots are public fields, so setBackendName, setPriority, startStream, writeSample
     * and postFrameCallback replace their values after construction, and outside code can too.
     */
    @JvmField
    var first: Any? = null

    @JvmField
    var second: Any? = null

    @JvmField
    var third: Any? = null

    /**
     * Mode 4 fills the slots with a lock, a state flow and a registry. Modes 10, 13, 14 and 18
     * leave them null. Any other mode probes AutoCompleteTextView's text-change methods, and on
     * API 29 or above it throws UnsupportedClassVersionError instead.
     */
    @Throws(NoSuchMethodException::class)
    constructor(mode: Int) {
        if (mode == 4) {
            this.first = ReentrantLock()
            this.second = StateFlows.create(InitialState.EMPTY)
            this.third = LockedRegistry()
        } else {
            // These modes leave all three slots null.
            if (mode == 10 || mode == 13 || mode == 14 || mode == 18) {
                return
            }
            this.first = null
            this.second = null
            this.third = null
            // This throws UnsupportedClassVersionError on API 29 and above, so it has to run
            // before the reflective lookups.
            ensureLegacyApi()
            // Hidden AutoCompleteTextView methods, looked up by reflection
            try {
                // getDeclaredMethod only sees methods declared on AutoCompleteTextView itself. A
                // missing method leaves its slot null, and the other lookups still run.
                val declaredMethod: Method = AutoCompleteTextView::class.java.getDeclaredMethod("doBeforeTextChanged")
                this.first = declaredMethod
                declaredMethod.isAccessible = true
            } catch (unused: NoSuchMethodException) {
            }
            try {
                val declaredMethod: Method = AutoCompleteTextView::class.java.getDeclaredMethod("doAfterTextChanged")
                this.second = declaredMethod
                declaredMethod.isAccessible = true
            } catch (unused: NoSuchMethodException) {
            }
            try {
                // getMethod only finds public methods, including inherited ones.
                val method: Method = AutoCompleteTextView::class.java.getMethod("ensureImeVisible", Boolean::class.javaPrimitiveType)
                this.third = method
                method.isAccessible = true
            } catch (unused: NoSuchMethodException) {
            }
        }
    }

    /**
     * Hardware bitmaps are refused below API 26 or when blocked for the device. API 26 and 27 get
     * the limited policy, and 28 and above allow them.
     */
    constructor(loader: ImageLoaderHandle, systemState: SystemState) {
        // first keeps the loader; second is the SystemState whose connected flag createRequest
        // reads, and third is the HardwareBitmapPolicy it asks about each size.
        this.first = loader
        this.second = systemState
        val sdk = Build.VERSION.SDK_INT
        if (sdk >= 26) {
            if (!DeviceFlags.hardwareBitmapsBlocked) {
                this.third = if (sdk != 26 && sdk != 27) FixedHardwareBitmapPolicy(true) else LimitedHardwareBitmapPolicy()
                return
            }
        } else {
            val blocked = DeviceFlags.hardwareBitmapsBlocked
        }
        this.third = FixedHardwareBitmapPolicy(false)
    }

    /**
     * Builds one link of the chain that isChainSatisfied walks: first is the observed value
     * holder, and second is the next link, or null at the tail.
     */
    constructor(resolveResult: ResolveResult, next: ResourceHolder?) {
        this.first = resolveResult
        this.second = next
        // The value seen now is kept so isChainSatisfied can later compare by identity.
        this.third = resolveResult.value
    }

    companion object {
        /**
         * A MissingDataException tries the fallback drawable first and uses the error drawable
         * only when no fallback resolves; any other throwable goes straight to the error drawable.
         * The drawable may end up null, and the FailureResult still carries the request and the
         * throwable.
         */
        @JvmStatic
        fun errorResult(request: LoadRequest, throwable: Throwable): FailureResult {
            val drawable: Drawable?
            if (throwable is MissingDataException) {
                val fallback = request.defaults.fallback
                val fallbackDrawable = RequestUtils.resolveDrawable(request, request.fallbackResId, request.fallbackDrawable, fallback)
                if (fallbackDrawable != null) {
                    drawable = fallbackDrawable
                } else {
                    val error = request.defaults.error
                    drawable = RequestUtils.resolveDrawable(request, request.errorResId, request.errorDrawable, error)
                }
            } else {
                val error = request.defaults.error
                drawable = RequestUtils.resolveDrawable(request, request.errorResId, request.errorDrawable, error)
            }
            return FailureResult(drawable, request, throwable)
        }

        /**
         * Only HARDWARE on API 26 and above is restricted: it then needs allowHardware, and for a
         * view-based target the view must be detached or hardware accelerated. Example: a HARDWARE
         * request into an attached view on a software layer returns false, while the same request
         * before attachment returns true.
         */
        @JvmStatic
        fun isConfigAllowed(request: LoadRequest, config: Bitmap.Config): Boolean {
            if (!(Build.VERSION.SDK_INT >= 26 && config == Bitmap.Config.HARDWARE)) {
                return true
            }
            if (!request.allowHardware) {
                return false
            }
            val target = request.target
            if (target !is ViewBasedTarget) {
                return true
            }
            val view: View = (target as ImageViewTarget).e
            return !view.isAttachedToWindow || view.isHardwareAccelerated
        }

        @JvmStatic
        fun ensureLegacyApi() {
            if (Build.VERSION.SDK_INT >= 29) {
                throw UnsupportedClassVersionError("This function can only be used for API Level < 29.")
            }
        }
    }

    /**
     * backendName and priority are required, and the byte array may be null. If both are missing,
     * the message ends " backendName priority".
     */
    fun buildConfiguration(): BackendContext {
        // A slot holding another type fails the cast with ClassCastException; null passes the
        // nullable cast and counts as missing.
        var missing: String = if ((first as String?) == null) " backendName" else ""
        if ((third as SendPriority?) == null) {
            missing += " priority"
        }
        if (!missing.isEmpty()) {
            throw IllegalStateException("Missing required properties:" + missing)
        }
        return BackendContext(first as String, second as ByteArray?, third as SendPriority)
    }

    /**
     * All three are required; missing name and frames gives " name frames".
     */
    fun buildSpec(): ThreadInfo {
        var missing: String = if ((first as String?) == null) " name" else ""
        // Missing fields are appended in the order name, importance, frames, so with all three
        // missing the message ends " name importance frames".
        if ((second as Int?) == null) {
            missing += " importance"
        }
        if ((third as FrameList?) == null) {
            missing = StringHelpers.concat(missing, " frames")
        }
        if (!missing.isEmpty()) {
            throw IllegalStateException("Missing required properties:" + missing)
        }
        return ThreadInfo(first as String, second as Int, third as FrameList)
    }

    fun createRequest(request: LoadRequest, size: TargetSize): DecodeOptions {
        // Without transformations any bitmap config counts as supported; with them, the requested
        // config must appear in BitmapConfigs.SUPPORTED.
        val configSupported: Boolean = if (!request.transformations.isEmpty()) {
            val supported = BitmapConfigs.SUPPORTED
            ArrayChecks.contains(request.bitmapConfig, supported)
        } else {
            true
        }
        // Falls back to ARGB_8888 when transformations need a config outside the supported list,
        // when hardware is disallowed, or when the policy rejects this size.
        val config = if (configSupported && isConfigAllowed(request, request.bitmapConfig) &&
            (third as HardwareBitmapPolicy).allowHardware(size)
        ) request.bitmapConfig else Bitmap.Config.ARGB_8888
        // While disconnected, the request's network cache policy is replaced by the constant 4.
        val networkPolicy = if ((second as SystemState).connected) request.networkCachePolicy else 4
        // RGB_565 is allowed only without transformations and never with ALPHA_8.
        val allowRgb565 = request.allowRgb565 && request.transformations.isEmpty() && config != Bitmap.Config.ALPHA_8
        val width = size.width
        val undefined = SizeDimension.UNDEFINED
        // The request's scale is kept only when width and height are both defined; otherwise 2 is
        // used. Example: a width of 100 with an undefined height gives scale 2.
        val scale = if (width != undefined && size.height != undefined) request.scale else 2
        // Config, scale, allowRgb565, the inexact-size flag and the network policy are derived
        // above; every other field is copied from the request.
        return DecodeOptions(
            request.context, config, request.colorSpace, size, scale, RequestUtils.isInexactSizeAllowed(request),
            allowRgb565, request.premultipliedAlpha, request.diskCacheKey, request.headers, request.tags,
            request.parameters, request.memoryCachePolicy, request.diskCachePolicy, networkPolicy
        )
    }

    /**
     * Always throws; this never returns normally.
     */
    override fun failUnsupported(): Any? {
        Invariants.verify(first)
        throw NullPointerException()
    }

    /**
     * Needs the OwnerProvider constructor, which put a StateRegistry in first and a Handler in
     * second; third keeps the most recently posted task.
     */
    fun postFrameCallback(event: StateEvent) {
        // A pending task is run directly before it is replaced, so no earlier event is skipped.
        // The new one is posted at the front of the handler queue.
        val lastTask = third as DispatchTask?
        if (lastTask != null) {
            lastTask.run()
        }
        val task = DispatchTask(first as StateRegistry, event)
        this.third = task
        (second as Handler).postAtFrontOfQueue(task)
    }

    /**
     * Null is refused here with NullPointerException, whereas buildConfiguration reports a slot
     * that was never set as missing.
     */
    fun setPriority(priority: SendPriority?) {
        if (priority == null) {
            throw NullPointerException("Null priority")
        }
        this.third = priority
    }

    @Throws(IOException::class)
    override fun countMatchingSources(): Int {
        val parsers = second as List<*>
        val rewinder = third as com.bumptech.glide.load.data.a
        val pool = first as BufferPool
        return CommonUtils.getOrientation(parsers, OrientationReader(5, rewinder, pool))
    }

    @Throws(IOException::class)
    override fun readChunk(length: Int, stream: ChunkStream) {
        try {
            // The one-element array is a shared write offset. It only advances after a successful
            // read, and the stream is closed either way.
            stream.read(first as ByteArray, (second as IntArray)[0], length)
            (second as IntArray)[0] += length
        } finally {
            stream.close()
        }
    }

    fun setBackendName(backendName: String?) {
        if (backendName == null) {
            throw NullPointerException("Null backendName")
        }
        this.first = backendName
    }

    /**
     * Walks the chain through second. A node whose value has changed since construction satisfies
     * the chain. An unchanged node defers to the next one, and the end of the chain gives false.
     */
    fun isChainSatisfied(): Boolean {
        // Example: in a chain A, B where A is unchanged and B has changed, A defers to B, which
        // returns true; if B were unchanged too, B's null next gives false.
        if ((first as ObservableValue).value === third) {
            val next = second as ResourceHolder?
            if (next == null || !next.isChainSatisfied()) {
                return false
            }
        }
        return true
    }

    @Throws(IOException::class)
    override fun detectImageType(): ImageType {
        val parsers = second as List<*>
        val rewinder = third as com.bumptech.glide.load.data.a
        val pool = first as BufferPool
        val bridge = ParserBridge(rewinder, pool, 0)
        val size = parsers.size
        var type: ImageType
        for (i in 0 until size) {
            type = bridge.readType(parsers[i] as HeaderParser)
            if (type != ImageType.UNKNOWN) {
                return type
            }
        }
        type = ImageType.UNKNOWN
        return type
    }

    @Throws(IOException::class)
    fun encodeTo(record: MetricsRecord, stream: ByteArrayOutputStream) {
        val encoders = first as Map<*, *>
        val session = EncodingSession(stream, encoders, second as Map<*, *>, third as ValueEncoder)
        // The lookup uses the exact class; with no encoder, nothing is written to the stream.
        val encoder = encoders[MetricsRecord::class.java] as ValueEncoder?
        if (encoder == null) {
            throw EncodingException("No encoder for " + MetricsRecord::class.java.toString())
        }
        encoder.encode(record, session)
    }

    @Suppress("UNCHECKED_CAST")
    fun insertSorted(primary: Double, secondary: Double, label: String) {
        var i = 0
        while (i < (first as List<*>).size) {
            val primaryAt = (third as List<*>)[i] as Double
            val secondaryAt = (second as List<*>)[i] as Double
            if (primary < primaryAt || (primaryAt == primary && secondary < secondaryAt)) {
                break
            } else {
                i++
            }
        }
        (first as MutableList<Any?>).add(i, label)
        (third as MutableList<Any?>).add(i, primary)
        (second as MutableList<Any?>).add(i, secondary)
    }

    /**
     * Does nothing; the descriptor wrapped in third is not closed here.
     */
    override fun release() {
    }

    /**
     * Decodes straight from the descriptor that third's wrapper returns and passes null for the
     * padding rect, so options alone control sizing and config.
     */
    override fun decodeBitmap(options: BitmapFactory.Options): Bitmap {
        return BitmapFactory.decodeFileDescriptor((third as com.bumptech.glide.load.data.a).a().fileDescriptor, null, options)
    }

    constructor(source: SourceConfig, target: TargetConfig) {
        this.first = source
        this.second = target
    }

    constructor(provider: OwnerProvider) {
        this.first = StateRegistry(provider)
        // Handler() binds to the constructing thread's Looper, so this constructor must run on a
        // thread that has one, and posted tasks run on that thread.
        this.second = Handler()
    }

    /**
     * Every slot is filled before host.register, so a callback fired during registration already
     * finds them set.
     */
    constructor(host: ListenerHost, bridge: ParserBridge) {
        this.first = bridge
        this.second = host
        val listener = ForwardingListener(1, this)
        this.third = listener
        host.register(listener)
    }

    constructor(first: Any?, second: Any?, third: Any?) {
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * Caller processors come first, and silence and speed are always the last two. One processor
     * gives [p, silence, speed].
     */
    constructor(vararg processors: Processor) {
        val silenceProcessor = SilenceProcessor()
        val speedProcessor = SpeedProcessor()
        // The array holds the caller's count plus two, so with no processors the chain is just
        // [silence, speed].
        val chain = arrayOfNulls<Processor>(processors.size + 2)
        this.first = chain
        System.arraycopy(processors, 0, chain, 0, processors.size)
        this.second = silenceProcessor
        this.third = speedProcessor
        chain[processors.size] = silenceProcessor
        chain[processors.size + 1] = speedProcessor
    }

    /**
     * Sets the clock adjuster and the track output that writeSample reads, so it must run first.
     * The track is opened with the newly generated id and the constant 5, then given the format
     * held in first, which the mimeType constructor built.
     */
    override fun startStream(adjuster: ClockAdjuster, output: OutputSink, idSource: TrackIdSource) {
        this.second = adjuster
        // A new id must be generated before the id source is verified and its trackId read.
        idSource.generateNewId()
        idSource.verifyInitialized()
        val sampleOutput = output.track(idSource.trackId, 5)
        this.third = sampleOutput
        sampleOutput.setFormat(first as TrackFormat)
    }

    /**
     * Pool goes in first, parsers in second and the wrapped descriptor in third, the layout that
     * countMatchingSources, detectImageType and decodeBitmap read; checkNotNull runs before each
     * slot is written.
     */
    constructor(descriptor: ParcelFileDescriptor, parsers: List<*>, pool: BufferPool) {
        CommonUtils.checkNotNull(pool)
        this.first = pool
        CommonUtils.checkNotNull(parsers)
        this.second = parsers
        this.third = com.bumptech.glide.load.data.a(descriptor)
    }

    /**
     * marker is never read; it only gives this overload a signature distinct from the
     * three-argument one.
     */
    constructor(third: Any?, first: Any?, second: Any?, marker: Int) {
        this.third = third
        this.first = first
        this.second = second
    }

    constructor(argumentRange: IntRange, unbox: Array<Method?>, box: Method?) {
        this.first = argumentRange
        this.second = unbox
        this.third = box
    }

    /**
     * Builds a TrackFormat with only the sample MIME type set; startStream publishes it, and
     * writeSample replaces it when the offset changes.
     */
    constructor(mimeType: String) {
        val builder = FormatBuilder()
        builder.sampleMimeType = mimeType
        this.first = TrackFormat(builder)
    }

    constructor(name: String, keyHolder: KeyHolder, valueHolder: ValueHolder) {
        this.third = name
        this.first = keyHolder
        this.second = valueHolder
    }

    /**
     * Samples are dropped while the sample time or the offset is unset.
     */
    override fun writeSample(data: ParsableBytes) {
        // Fails fast when startStream has not run, since the adjuster in second is otherwise only
        // set by direct field writes.
        StateChecks.checkStateNotNull(second as ClockAdjuster?)
        val sdk = PlatformInfo.sdkLevel
        val adjuster = second as ClockAdjuster
        // Reads the adjuster under its lock. Before any timestamp exists, the first sample
        // timestamp is used instead of the last one plus the offset.
        val sampleTime = synchronized(adjuster) {
            val lastTimestamp = adjuster.lastTimestampUs
            // Example: lastTimestampUs 1000 and offsetUs 500 give a sample time of 1500.
            if (lastTimestamp != -9223372036854775807L) lastTimestamp + adjuster.offsetUs else adjuster.getFirstSampleTimestampUs()
        }
        val offset = (second as ClockAdjuster).getTimestampOffsetUs()
        // -9223372036854775807L marks an unset time
        if (sampleTime == -9223372036854775807L) {
            return
        }
        if (offset == -9223372036854775807L) {
            return
        }
        val format = first as TrackFormat
        // When the offset changes, the updated format is sent before this sample's data.
        if (offset != format.subsampleOffsetUs) {
            val builder = FormatBuilder(format)
            builder.subsampleOffsetUs = offset
            val updated = TrackFormat(builder)
            // first now holds the updated format, so the next sample with the same offset skips
            // this branch.
            this.first = updated
            (third as SampleOutput).setFormat(updated)
        }
        // All bytes from position to limit form one sample. Example: position 10 and limit 74
        // write a 64-byte sample at offset 0.
        val length = data.limit - data.position
        (third as SampleOutput).writeData(length, data)
        (third as SampleOutput).writeMetadata(sampleTime, 1, length, 0, null)
    }
}

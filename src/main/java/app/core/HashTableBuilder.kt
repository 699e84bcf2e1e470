/*
 * Keeps three untyped slots whose meaning is set by the constructor used, each constructor
 * recording a kind. The methods fall into groups that each cast the slots to their own expected
 * types: pooled objects, buffered image-header reading, a line reader, paging load states,
 * Crashlytics settings requests, a Room tag query and constraint-widget measurement. Calling a
 * method whose casts do not match the constructor's layout throws ClassCastException. The slots
 * are plain mutable fields, and several methods use them to carry state from one call to the next.
 */
package app.core

import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.core.widget.NestedScrollView
import com.bumptech.glide.load.ImageHeaderParser
import java.io.BufferedReader
import java.util.ArrayDeque
import java.util.Arrays
import java.util.NoSuchElementException
import java.util.Queue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import org.json.JSONObject

/**
 * Shared holder whose meaning of [first], [second] and [third] depends on [kind].
 */
open class HashTableBuilder : ScrollCallback, AsyncTransform, ImageDataReader, ObjectPool, TaskDispatcher, SettingsCall {

    /**
     * Set by every constructor; toString checks it for 4, and the kind-only constructor checks it
     * for 7, 11, 18 and 20.
     */
    var kind: Int = 0
    var first: Any? = null
    var second: Any? = null
    var third: Any? = null

    /**
     * Kind 7 gets a fresh FrameInfo in first for invoke; kinds 11, 18 and 20 leave all slots null;
     * any other kind fills all three with IdleLoadState.DEFAULT, which is the layout the
     * load-state accessors expect.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            7 -> {
                first = FrameInfo()
                third = null
            }
            11 -> {}
            18 -> {}
            20 -> {}
            else -> {
                val c = IdleLoadState.DEFAULT
                first = c
                second = c
                third = c
            }
        }
    }

    /**
     * Stores the intent's data URI, action and MIME type in first, second and third under kind 4,
     * the layout that toString prints.
     */
    constructor(intent: Intent) : this(
        intent.data,
        intent.action,
        intent.type,
        4,
        0
    ) {
    }

    /**
     * Argument order is third, first, second, unlike the five-argument overload, so swapping
     * constructors moves values between slots.
     */
    constructor(
        thirdValue: Any?,
        firstValue: Any?,
        secondValue: Any?,
        kind: Int
    ) {
        this.kind = kind
        third = thirdValue
        first = firstValue
        second = secondValue
    }

    /**
     * The marker is not stored; it only tells this overload apart from the four-argument one.
     */
    constructor(
        firstValue: Any?,
        secondValue: Any?,
        thirdValue: Any?,
        kind: Int,
        marker: Int
    ) {
        this.kind = kind
        first = firstValue
        second = secondValue
        third = thirdValue
    }

    constructor(url: String?, factory: Logger?) : this(
        url,
        factory,
        0
    ) {
    }

    /**
     * Kind 19 layout used by parseSettingsResponse: first is the URL shown in failure messages,
     * second the factory, third the marker object used as a logger. A null URL throws
     * IllegalArgumentException before any slot is filled; the marker argument is not used.
     */
    constructor(
        url: String?,
        factory: Logger?,
        marker: Int
    ) {
        val w = ComposerEmptyMarker.DEFAULT
        kind = 19
        if (url == null) {
            throw IllegalArgumentException("url must not be null.")
        }
        third = w
        second = factory
        first = url
    }

    /**
     * Kind 13 line reader: second holds queued lines served before the reader, first is the
     * reader, and third is the one-line lookahead shared by hasNextLine and nextLine.
     */
    constructor(
        deque: ArrayDeque<String?>,
        bufferedReader: BufferedReader
    ) {
        kind = 13
        second = deque
        first = bufferedReader
    }

    constructor(
        grantedPermissions: ArrayList<*>,
        declinedPermissions: ArrayList<*>,
        expiredPermissions: ArrayList<*>
    ) {
        // Kind 10 keeps the three permission lists in argument order.
        kind = 10
        first = grantedPermissions
        second = declinedPermissions
        third = expiredPermissions
    }

    /**
     * Kind 6: postToExecutor runs work through the SerialExecutor in first; second is a Handler
     * bound to the main looper, and third is a HandlerExecutor built with this holder.
     */
    constructor(service: ExecutorService) {
        kind = 6
        second = Handler(Looper.getMainLooper())
        third = HandlerExecutor(0, this)
        first = SerialExecutor(service)
    }

    /**
     * Kind 8 layout read by the image methods: first wraps the source and pool, second is the pool
     * and third is the parser list.
     */
    constructor(
        pool: ByteArrayPool,
        source: SourceStream,
        list: MutableList<*>
    ) {
        kind = 8
        MathHelper.requireNonNull(pool)
        second = pool
        MathHelper.requireNonNull(list)
        third = list
        first = com.bumptech.glide.load.data.a(source, pool)
    }

    /**
     * Kind 3: first is the list filled by collectMatchConstraintWidgets, second a single
     * WidgetMeasure reused by every measureWidget call, third the container laid out by
     * layoutWidget.
     */
    constructor(h: WidgetContainer) {
        kind = 3
        first = ArrayList<Any?>()
        second = WidgetMeasure()
        third = h
    }

    constructor(
        resolver: ComponentResolver,
        kotlinClassFinder: KotlinClassFinder
    ) {
        kind = 22
        first = resolver
        second = kotlinClassFinder
        // Kind 22 starts with an empty concurrent map in third.
        third = ConcurrentHashMap<Any, Any>()
    }

    /**
     * Kind 7 with a value in third, which the default getResult returns from invoke.
     */
    constructor(value: CallbackValue) {
        kind = 7
        first = FrameInfo()
        third = value
    }

    /**
     * Kind 0: getTagsForWork queries the database held in first; second and third are built with
     * this holder and the same database.
     */
    constructor(db: RoomDatabase?) {
        kind = 0
        first = db
        second = EntityInsertAdapter(this, db, 6)
        third = SharedStatement(this, db, 0)
    }

    /**
     * Writes all frame fields into the single FrameInfo in first and hands it to getResult, so
     * each call overwrites the previous frame; a result should not keep the FrameInfo across
     * calls.
     */
    operator fun invoke(
        startFrame: Float,
        endFrame: Float,
        startValue: Any?,
        endValue: Any?,
        linearProgress: Float,
        interpolatedProgress: Float,
        overallProgress: Float
    ): Any? {
        val frameInfo = first as FrameInfo
        frameInfo.startFrame = startFrame
        frameInfo.endFrame = endFrame
        frameInfo.startValue = startValue
        frameInfo.endValue = endValue
        frameInfo.linearProgress = linearProgress
        frameInfo.interpolatedProgress = interpolatedProgress
        frameInfo.overallProgress = overallProgress
        return getResult(frameInfo)
    }

    companion object {
        /**
         * Every header goes through putHeader, so a null setting leaves its header out rather than
         * sending an empty one; the installation id requires installIdProvider to be an IdManager
         * or the cast throws.
         */
        fun addCrashlyticsHeaders(request: HttpGetRequest, settings: SettingsRequest) {
            putHeader(request, "X-CRASHLYTICS-GOOGLE-APP-ID", settings.googleAppId)
            putHeader(request, "X-CRASHLYTICS-API-CLIENT-TYPE", "android")
            putHeader(request, "X-CRASHLYTICS-API-CLIENT-VERSION", "18.4.0")
            putHeader(request, "Accept", "application/json")
            putHeader(request, "X-CRASHLYTICS-DEVICE-MODEL", settings.deviceModel)
            putHeader(request, "X-CRASHLYTICS-OS-BUILD-VERSION", settings.osBuildVersion as String?)
            putHeader(request, "X-CRASHLYTICS-OS-DISPLAY-VERSION", settings.osDisplayVersion as String?)
            putHeader(request, "X-CRASHLYTICS-INSTALLATION-ID", (settings.installIdProvider as IdManager).installIds().installationId)
        }

        fun putHeader(
            request: HttpGetRequest,
            name: String?,
            value: String?
        ) {
            // Only the value is checked, so a null name with a non-null value is still stored.
            if (value != null) {
                (request.headers as MutableMap<String?, String?>).put(name, value)
            }
        }

        /**
         * Build version, display version and source are always set, even when null; instance is
         * added only when TextUtils reports it non-empty.
         */
        fun toReportMap(settings: SettingsRequest): HashMap<String?, String?> {
            val hashMap = HashMap<String?, String?>()
            hashMap["build_version"] = settings.buildVersion as String?
            hashMap["display_version"] = settings.displayVersion as String?
            hashMap["source"] = settings.source.toString()
            val instance: String? = settings.instanceId as String?
            if (!TextUtils.isEmpty(instance)) {
                hashMap["instance"] = instance
            }
            return hashMap
        }
    }

    /** Collects the children that use a match-constraint dimension in either direction. */
    fun collectMatchConstraintWidgets(container: WidgetContainer) {
        (this.first as ArrayList<Any?>).clear()
        // The list in first is cleared above, so repeated calls never accumulate duplicates; a
        // child is collected when either its horizontal or vertical behaviour is match-constraint.
        val size = container.children.size
        for (index in 0 until size) {
            val widget = container.children.get(index) as Widget
            val behaviours = widget.dimensionBehaviours
            val matchConstraint = DimensionBehaviour.MATCH_CONSTRAINT
            if (behaviours[0] == matchConstraint || behaviours[1] == matchConstraint) {
                (this.first as ArrayList<Any?>).add(widget)
            }
        }
        // Marks the container's graph invalidated on every call, even when no child matched.
        container.graph.invalidated = true
    }

    /**
     * Marks a Poolable as released, clears the object as a list unless the resetter in second has
     * kind 23, then returns whatever the pool in third reports; a non-list object with any other
     * resetter kind fails the cast.
     */
    override fun release(obj: Any?): Boolean {
        if (obj is Poolable) {
            obj.verifier().released = true
        }
        when ((this.second as ListResetter).kind) {
            23 -> {
            }
            else -> (obj as MutableList<*>).clear()
        }
        return (this.third as ObjectPool).release(obj)
    }

    /**
     * Passes the views from first and second, in that order, with the scroll view.
     */
    override fun setupScrollView(nestedScrollView: NestedScrollView?) {
        ScrollIndicators.update(
            nestedScrollView,
            this.first as View?,
            this.second as View?
        )
    }

    /**
     * The stream is reset before probing so the parsers read from its mark, not from wherever an
     * earlier read stopped; getImageType and decodeBitmap do the same.
     */
    override fun readOrientation(): Int {
        val parsers = this.third as List<ImageHeaderParser>
        val stream = (this.first as com.bumptech.glide.load.data.a).b as BufferedImageStream
        stream.reset()
        return MathHelper.orientationOf(this.second as ByteArrayPool, stream, parsers)
    }

    /**
     * A null trigger yields an immediately completed future with null; otherwise the target's
     * loads and a loader call are combined into one future.
     */
    override fun combineLoads(obj: Any?): FutureResult {
        val combined: CombinedFuture
        val trigger = obj as LoadTrigger?
        if (trigger == null) {
            combined = FutureUtils.immediate(null)
        } else {
            val owner = this.third as LoadRequestOwner
            val resultAllData: Boolean = owner.includeKey
            // The id from second is sent only when the owner's includeKey is true, otherwise null;
            // the executor always comes from first.
            val id: String? = if (resultAllData) this.second as String? else null
            val executor: Executor = this.first as Executor
            combined = FutureUtils.allOf(
                Arrays.asList(
                    TargetLoads.forTarget(owner.target),
                    owner.target.loader.load(id, executor)
                )
            )
        }
        return combined
    }

    override fun acquire(): Any? {
        // Reuses a pooled object when one is available and only creates a new one through first
        // when the pool in third is empty.
        var obj: Any? = (this.third as ObjectPool).acquire()
        if (obj == null) {
            obj = (this.first as Hasher).create()
            if (Log.isLoggable("FactoryPools", 2)) {
                obj!!.javaClass.toString()
            }
        }
        if (obj is Poolable) {
            // Clears the released flag that release sets, so the object reads as in use again.
            obj.verifier().released = false
        }
        return obj
    }

    override fun decodeBitmap(options: BitmapFactory.Options?): Bitmap? {
        val stream = (this.first as com.bumptech.glide.load.data.a).b as BufferedImageStream
        stream.reset()
        return BitmapFactory.decodeStream(stream, null, options)
    }

    /**
     * Under the stream's lock, sets the mark limit to the current buffer size, so later resets can
     * return to the mark without the buffer growing further.
     */
    override fun markEnd() {
        val stream = (this.first as com.bumptech.glide.load.data.a).b as BufferedImageStream
        synchronized(stream) {
            stream.markLimit = stream.buffer.size
        }
    }

    override fun getImageType(): ImageHeaderParser.ImageType {
        val parsers = this.third as List<ImageHeaderParser>
        val stream = (this.first as com.bumptech.glide.load.data.a).b as BufferedImageStream
        stream.reset()
        return MathHelper.typeOf(this.second as ByteArrayPool, stream, parsers)
    }

    /**
     * Gathers the name of every null slot before failing, so one exception lists all of them; for
     * example, with first and third null the message ends in "Missing required properties: name
     * address".
     */
    fun buildNameCodeAddress(): SignalInfo {
        val builder = StringBuilder()
        if (this.first == null) {
            builder.append(" name")
        }
        if (this.second == null) {
            builder.append(" code")
        }
        if (this.third == null) {
            builder.append(" address")
        }
        val missing: String = builder.toString()
        if (missing.isEmpty()) {
            return SignalInfo(this.first as String?, this.second as String?, this.third as Long)
        }
        throw IllegalStateException("Missing required properties:$missing")
    }

    /**
     * Only second, the expiry, is required; first and third may be null and are passed on as they
     * are.
     */
    fun buildTokenExpiry(): TokenInfo {
        val builder = StringBuilder()
        if (this.second == null) {
            builder.append(" tokenExpirationTimestamp")
        }
        val missing: String = builder.toString()
        if (missing.isEmpty()) {
            return TokenInfo(this.first as String?, this.second as Long, this.third as ResponseCode?)
        }
        throw IllegalStateException("Missing required properties:$missing")
    }

    fun postToExecutor(runnable: Runnable?) {
        (this.first as SerialExecutor).execute(runnable)
    }

    /**
     * Ordinal 0 reads first, 1 second, 2 third, the same mapping setStateForLoadType writes.
     */
    fun getStateForLoadType(loadType: LoadType): LoadState? {
        val state: LoadState?
        when (loadType.ordinal) {
            0 -> {
                state = this.first as LoadState?
            }
            1 -> {
                state = this.second as LoadState?
            }
            2 -> {
                state = this.third as LoadState?
            }
            else -> throw NoWhenBranchException()
        }
        return state
    }

    /**
     * A null id is bound as SQL NULL instead of a string; the cursor and the statement are
     * released in the finally block even when reading fails.
     */
    fun getTagsForWork(workSpecId: String?): ArrayList<String?> {
        val statement = androidx.room.RoomSQLiteQuery.acquire("SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?", 1)
        if (workSpecId == null) {
            statement.bindNull(1)
        } else {
            statement.bindString(1, workSpecId)
        }
        (this.first as RoomDatabase).assertQueryAllowed()
        val query: Cursor = androidx.room.util.query(this.first as RoomDatabase, statement, false, null)
        try {
            val arrayList = ArrayList<String?>(query.count)
            while (query.moveToNext()) {
                // A null column value is kept as a null entry rather than skipped.
                arrayList.add(if (query.isNull(0)) null else query.getString(0))
            }
            return arrayList
        } finally {
            query.close()
            statement.release()
        }
    }

    /**
     * Default result for invoke; subclasses may override it to compute a value from the frame.
     */
    open fun getResult(frameInfo: FrameInfo): Any? {
        return this.third
    }

    /**
     * Parses the body only for status 200 to 203; unparseable JSON and every other status return
     * null, and a failed status is logged with the URL from first when the logger allows level 6.
     */
    fun parseSettingsResponse(response: HttpResponse): JSONObject? {
        val httpRequestStatusCode: Int = response.code
        (this.third as ComposerEmptyMarker).canLog(2)
        var settings: JSONObject? = null
        if (httpRequestStatusCode == 200 || httpRequestStatusCode == 201 || httpRequestStatusCode == 202 || httpRequestStatusCode == 203) {
            val body: String? = response.body
            try {
                settings = JSONObject(body)
            } catch (e: Exception) {
                (this.third as ComposerEmptyMarker).canLog(5)
                (this.third as ComposerEmptyMarker).canLog(5)
            }
        } else {
            val logger = this.third as ComposerEmptyMarker
            val message = "Settings request failed; (status: $httpRequestStatusCode) from ${this.first as String?}"
            if (logger.canLog(6)) {
                Log.e("FirebaseCrashlytics", message, null)
            }
        }
        return settings
    }

    /** Serves queued lines first, then reads on, skipping blank lines. */
    fun hasNextLine(): Boolean {
        // A line already in third is reported without consuming it, so repeated calls do not skip
        // lines.
        if (this.third != null) {
            return true
        }
        // Queued lines are served before the reader and are not trimmed or checked for blankness.
        if (!(this.second as Queue<*>).isEmpty()) {
            val queued = (this.second as Queue<*>).poll() as String
            this.third = queued
            return true
        }
        var str: String
        // Lines read here are trimmed and blank ones skipped; for example, "  " then " a " leaves
        // "a" in third. At end of input third is left null and false is returned.
        do {
            val readLine: String? = (this.first as BufferedReader).readLine()
            this.third = readLine
            if (readLine == null) {
                return false
            }
            str = readLine.trim()
            this.third = str
        } while (str.isEmpty())
        return true
    }

    override fun toString(): String {
        // Only kind 4 gets the deep-link format; each part is printed only when its slot is
        // non-null.
        when (kind) {
            4 -> {
                val builder = StringBuilder("NavDeepLinkRequest{")
                if (this.first != null) {
                    builder.append(" uri=")
                    builder.append((this.first as Uri).toString())
                }
                if (this.second != null) {
                    builder.append(" action=")
                    builder.append(this.second as String?)
                }
                if (this.third != null) {
                    builder.append(" mimetype=")
                    builder.append(this.third as String?)
                }
                builder.append(" }")
                return builder.toString()
            }
            else -> return super.toString()
        }
    }

    /**
     * Copies the widget's behaviours and current size into the shared measure, asks the measurer,
     * writes the measured size and baseline back, and returns whether the measurer asked for a
     * solver pass.
     */
    fun measureWidget(strategy: Int, widget: Widget, measurer: Measurer): Boolean {
        val measure = this.second as WidgetMeasure
        val behaviours = widget.dimensionBehaviours
        measure.horizontalBehaviour = behaviours[0]
        measure.verticalBehaviour = behaviours[1]
        measure.horizontalDimension = widget.width()
        measure.verticalDimension = widget.height()
        measure.needsSolverPass = false
        measure.strategy = strategy
        val horizontalMatch = measure.horizontalBehaviour === DimensionBehaviour.MATCH_CONSTRAINT
        val verticalMatch = measure.verticalBehaviour === DimensionBehaviour.MATCH_CONSTRAINT
        // A ratio only counts for a match-constraint dimension with a positive ratio.
        val horizontalUseRatio = horizontalMatch && widget.dimensionRatio > 0.0f
        val verticalUseRatio = verticalMatch && widget.dimensionRatio > 0.0f
        val fixed = DimensionBehaviour.FIXED
        val defaults = widget.matchConstraintDefaults
        // A ratio-driven dimension with default 4 is measured as fixed
        if (horizontalUseRatio && defaults[0] == 4) {
            measure.horizontalBehaviour = fixed
        }
        if (verticalUseRatio && defaults[1] == 4) {
            measure.verticalBehaviour = fixed
        }
        measurer.measure(widget, measure)
        widget.setWidth(measure.measuredWidth)
        widget.setHeight(measure.measuredHeight)
        widget.hasBaseline = measure.measuredHasBaseline
        widget.baselineDistance = measure.measuredBaseline
        // This overwrites the flag set two lines up, so hasBaseline ends up true only when the
        // baseline distance is positive.
        widget.hasBaseline = widget.baselineDistance > 0
        // Resets the strategy so the shared measure does not keep it into a later call.
        measure.strategy = 0
        return measure.needsSolverPass
    }

    /**
     * Clears the lookahead after taking it, so the next call fetches a new line; throws
     * NoSuchElementException once input and queue are exhausted.
     */
    fun nextLine(): String {
        val line = hasNextLine()
        if (line) {
            var line2 = this.third as String
            this.third = null
            return line2
        }
        throw NoSuchElementException()
    }

    /**
     * Mapping is refresh to first, prepend to second, append to third, matching
     * getStateForLoadType.
     */
    fun copyStates(states: LoadStates) {
        this.first = states.refresh
        this.third = states.append
        this.second = states.prepend
    }

    fun setStateForLoadType(type: LoadType, state: LoadState) {
        when (type.ordinal) {
            0 -> {
                this.first = state
            }
            1 -> {
                this.second = state
            }
            2 -> {
                this.third = state
            }
            else -> throw NoWhenBranchException()
        }
    }

    /**
     * Every slot must hold a non-null state or the cast throws, as with kinds 11, 18 and 20
     * straight after construction.
     */
    fun getStates(): LoadStates {
        return LoadStates(this.first as LoadState, this.second as LoadState, this.third as LoadState)
    }

    /** Sizes the container with its minimum sizes cleared, then restores them (never below zero) and lays out. */
    fun layoutWidget(container: WidgetContainer, pass: Int, width: Int, height: Int) {
        val minWidth = container.minWidth
        val minHeight = container.minHeight
        container.minWidth = 0
        container.minHeight = 0
        container.setWidth(width)
        container.setHeight(height)
        // For example, a stored minimum width of -5 is restored as 0.
        container.minWidth = if (minWidth < 0) 0 else minWidth
        container.minHeight = if (minHeight < 0) 0 else minHeight
        // The pass is set on the container in third before its layout runs.
        val layoutContainer = this.third as WidgetContainer
        layoutContainer.pass = pass
        layoutContainer.layout()
    }
}

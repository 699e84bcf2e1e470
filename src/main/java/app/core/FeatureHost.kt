/*
 * Gathers many small callbacks in one class: each interface method switches on the variant fixed
 * at construction, so one variant number selects a different behaviour in each method. fromBundle
 * rebuilds rating, timeline, track-group and audio-settings objects from Bundle keys, using
 * defaults for missing entries. create supplies components to a component container, and
 * onCompleted reacts to a feature check by switching SDK features on, each guarded by SafeGuard so
 * a throwing feature is handled rather than propagated. The variant 6 branch of onCompleted
 * creates new hosts with variants 24 to 26, which install crash handling, upload error reports and
 * start ANR reporting. transfer converts between linear and sRGB values, and the extractor methods
 * supply media extractors.
 */
package app.core

import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Bundle

import com.google.firebase.abt.component.AbtRegistrar
import com.google.firebase.concurrent.ExecutorsRegistrar
import com.google.firebase.datatransport.TransportRegistrar
import com.google.firebase.installations.FirebaseInstallationsRegistrar
import com.google.firebase.perf.FirebasePerfRegistrar
import com.google.firebase.sessions.FirebaseSessionsRegistrar

import java.io.File
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The variant field is the only state and no method changes it. Its meaning depends on the method
 * called: for example, 0 means a star rating in fromBundle but the AbtRegistrar component in
 * create.
 */
class FeatureHost(@JvmField val variant: Int) : CompletionListener, ValueConsumer, ValueMapper, FailureListener,
    IterationDoneListener, FrameFilter, ExtractorFactory, BundleCreator, ComponentProvider, FeatureCallback,
    TransferFunction, ListenerEvent, ConstructorSource, ResultCallback {

    constructor(dispatcher: AnalyticsDispatcher, index: Int, variant: Int) : this(variant)

    companion object {
        // Starts ANR reporting once; later calls do nothing.
        private fun startAnrReporting(enabled: Boolean) {
            if (enabled) {
                // The lock on the AnrReporter class serializes concurrent callers, so the
                // check-and-start below runs for one caller at a time.
                synchronized(AnrReporter::class.java) {
                    // A class already flagged by SafeGuard as crashing is skipped entirely and
                    // never restarted.
                    if (!SafeGuard.isCrashing(AnrReporter::class.java)) {
                        try {
                            // getAndSet marks reporting as started in one atomic step. A second
                            // caller sees true and returns, so pending reports are sent and the
                            // watcher is scheduled only once.
                            if (AnrReporter.enabled.getAndSet(true)) {
                                return
                            }
                            if (AutoLogSettings.isEnabled()) {
                                // Reports left from earlier runs are flushed before watching
                                // starts, and only while auto-logging is enabled.
                                AnrReporter.sendReports()
                            }
                            if (!SafeGuard.isCrashing(AnrWatcher::class.java)) {
                                try {
                                    // The check runs at once and then 500 ms after each previous
                                    // run ends (fixed delay, not fixed rate), so a slow check
                                    // delays the next one instead of overlapping it.
                                    AnrWatcher.scheduler.scheduleWithFixedDelay(AnrWatcher.checkTask, 0L, 500, TimeUnit.MILLISECONDS)
                                } catch (e: Throwable) {
                                    // A failure while scheduling is handled for AnrWatcher on its
                                    // own, and AnrReporter stays marked as started.
                                    SafeGuard.handle(AnrWatcher::class.java, e)
                                }
                            }
                        } catch (e: Throwable) {
                            SafeGuard.handle(AnrReporter::class.java, e)
                        }
                    }
                }
            }
        }
    }

    override fun onComplete() {}

    /**
     * Any value that is not Releasable raises ClassCastException here.
     */
    override fun accept(value: Any?) {
        (value as Releasable).release()
    }

    /**
     * Takes a SQLiteDatabase and lists each transport context that has at least one event.
     * DISTINCT keeps a context with many events to a single row, and CursorMapper(3) turns the
     * rows into the returned list.
     */
    override fun apply(value: Any?): Any? {
        val database = value as SQLiteDatabase
        return SqlEventStore.withCursor(
            database.rawQuery(
                "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                arrayOf<String>()
            ),
            CursorMapper(3)
        ) as List<*>
    }

    override fun onFailure(e: Exception?) {}

    override fun onIterationDone(listener: Any?, flags: EventFlags?) {
        listener as AnalyticsEventListener?
    }

    override fun fromBundle(bundle: Bundle): BundleSerializable {
        // Variants 0, 1, 3, 4 and 6 have their own branches; every other variant, including 2 and
        // 5, decodes AudioSettings.
        return when (variant) {
            0 -> {
                // The check is given false when the type entry is not 2, which includes a missing
                // entry because it reads as -1.
                Checks.argument(bundle.getInt(RatingBundle.typeKey, -1) == 2)
                val maxStars = bundle.getInt(StarScore.maxStarsKey, 5)
                // -1.0 marks an unrated score. A bundle with no star entry and no max entry gives
                // StarScore(5), unrated.
                val starRating = bundle.getFloat(StarScore.starKey, -1.0f)
                if (starRating == -1.0f) StarScore(maxStars) else StarScore(maxStars, starRating)
            }
            1 -> {
                Checks.argument(bundle.getInt(RatingBundle.typeKey, -1) == 3)
                // The thumbs-up flag is read only when the rated flag is true; otherwise an
                // unrated ThumbScore is built.
                if (bundle.getBoolean(ThumbScore.ratedKey, false)) ThumbScore(bundle.getBoolean(ThumbScore.thumbsUpKey, false)) else ThumbScore()
            }
            3 -> {
                val windowIndex = bundle.getInt(TimelinePeriod.windowIndexKey, 0)
                // A missing duration falls back to the sentinel -9223372036854775807 rather than
                // 0, so it stays distinguishable from a real zero duration.
                val durationUs = bundle.getLong(TimelinePeriod.durationKey, -9223372036854775807L)
                val positionInWindowUs = bundle.getLong(TimelinePeriod.positionInWindowKey, 0L)
                val isPlaceholder = bundle.getBoolean(TimelinePeriod.placeholderKey, false)
                val adBundle = bundle.getBundle(TimelinePeriod.adStateKey)
                // The nested ad bundle is decoded through AdState's own creator; when it is
                // absent, AdState.none is used.
                val adState = if (adBundle != null) AdState.creator.fromBundle(adBundle) as AdState else AdState.none
                val period = TimelinePeriod()
                // The id and uid arguments are passed as null, so only the bundle's numeric, ad
                // and placeholder fields reach the period.
                period.set(null, null, windowIndex, durationUs, positionInWindowUs, adState, isPlaceholder)
                period
            }
            4 -> {
                val mediaBundle = bundle.getBundle(TimelineWindow.mediaEntryKey)
                // A missing media bundle yields MediaEntry.empty rather than null.
                val mediaEntry = if (mediaBundle != null) MediaEntry.creator.fromBundle(mediaBundle) as MediaEntry else MediaEntry.empty
                val presentationStartTimeMs = bundle.getLong(TimelineWindow.presentationStartTimeKey, -9223372036854775807L)
                val windowStartTimeMs = bundle.getLong(TimelineWindow.windowStartTimeKey, -9223372036854775807L)
                val elapsedRealtimeEpochOffsetMs = bundle.getLong(TimelineWindow.elapsedRealtimeEpochOffsetKey, -9223372036854775807L)
                val isSeekable = bundle.getBoolean(TimelineWindow.seekableKey, false)
                val isDynamic = bundle.getBoolean(TimelineWindow.dynamicKey, false)
                val liveBundle = bundle.getBundle(TimelineWindow.liveSettingsKey)
                val liveSettings = if (liveBundle != null) LiveSettings.creator.fromBundle(liveBundle) as LiveSettings else null
                val isPlaceholder = bundle.getBoolean(TimelineWindow.placeholderKey, false)
                val defaultPositionUs = bundle.getLong(TimelineWindow.defaultPositionKey, 0L)
                val durationUs = bundle.getLong(TimelineWindow.durationKey, -9223372036854775807L)
                val firstPeriodIndex = bundle.getInt(TimelineWindow.firstPeriodIndexKey, 0)
                val lastPeriodIndex = bundle.getInt(TimelineWindow.lastPeriodIndexKey, 0)
                val positionInFirstPeriodUs = bundle.getLong(TimelineWindow.positionInFirstPeriodKey, 0L)
                val window = TimelineWindow()
                // The window uid is always singleWindowUid, whatever the bundle holds, and the
                // third argument is null.
                window.set(
                    TimelineWindow.singleWindowUid, mediaEntry, null, presentationStartTimeMs, windowStartTimeMs,
                    elapsedRealtimeEpochOffsetMs, isSeekable, isDynamic, liveSettings, defaultPositionUs, durationUs,
                    firstPeriodIndex, lastPeriodIndex, positionInFirstPeriodUs
                )
                // set() takes no placeholder argument, so the placeholder flag is assigned
                // separately afterwards.
                window.isPlaceholder = isPlaceholder
                window
            }
            6 -> {
                // The group entry is required: a missing group bundle makes !! throw
                // NullPointerException.
                val groupBundle = bundle.getBundle(TrackGroupDetails.groupKey)!!
                val group = TrackGroupData.creator.fromBundle(groupBundle) as TrackGroupData
                val supportArray = bundle.getIntArray(TrackGroupDetails.supportKey)
                // Absent arrays are filled with defaults sized to the group. For a group of length
                // 3, support becomes [0, 0, 0] and selection becomes [false, false, false].
                val support = supportArray ?: IntArray(group.length)
                val selectedArray = bundle.getBooleanArray(TrackGroupDetails.selectedKey)
                val selected = selectedArray ?: BooleanArray(group.length)
                val adaptiveSupported = bundle.getBoolean(TrackGroupDetails.adaptiveKey, false)
                TrackGroupDetails(group, adaptiveSupported, support, selected)
            }
            else -> {
                val contentTypeKey = AudioSettings.contentTypeKey
                // containsKey is used so each missing key takes an explicit default: content type
                // 0, flags 0, usage 1, capture policy 1 and spatialization 0.
                val contentType = if (bundle.containsKey(contentTypeKey)) bundle.getInt(contentTypeKey) else 0
                val flagsKey = AudioSettings.flagsKey
                val flags = if (bundle.containsKey(flagsKey)) bundle.getInt(flagsKey) else 0
                val usageKey = AudioSettings.usageKey
                val usage = if (bundle.containsKey(usageKey)) bundle.getInt(usageKey) else 1
                val capturePolicyKey = AudioSettings.capturePolicyKey
                val capturePolicy = if (bundle.containsKey(capturePolicyKey)) bundle.getInt(capturePolicyKey) else 1
                val spatializationKey = AudioSettings.spatializationKey
                val spatialization = if (bundle.containsKey(spatializationKey)) bundle.getInt(spatializationKey) else 0
                AudioSettings(contentType, flags, usage, capturePolicy, spatialization)
            }
        }
    }

    override fun createExtractors(uri: Uri?, headers: Map<*, *>?): Array<MediaExtractor> {
        // The uri and headers are ignored, so every call returns the same default set.
        return defaultExtractors()
    }

    /**
     * Returns true for either of two four-id patterns. The fourth id only has to match when
     * majorVersion is not 2, so (2, 67, 79, 77, 0) matches but (3, 67, 79, 77, 0) does not.
     */
    override fun matches(majorVersion: Int, id0: Int, id1: Int, id2: Int, id3: Int): Boolean {
        return id0 == 67 && id1 == 79 && id2 == 77 && (id3 == 77 || majorVersion == 2)
                || id0 == 77 && id1 == 76 && id2 == 76 && (id3 == 84 || majorVersion == 2)
    }

    override fun create(container: ComponentLookup): Any {
        return when (variant) {
            0 -> AbtRegistrar.a(container)
            // Variants 1 to 3 call get() on ExecutorsRegistrar fields and cast the result. Note
            // that variant 2 reads c and variant 3 reads b.
            1 -> ExecutorsRegistrar.a.get() as ScheduledExecutorService
            2 -> ExecutorsRegistrar.c.get() as ScheduledExecutorService
            3 -> ExecutorsRegistrar.b.get() as ScheduledExecutorService
            4 -> MainThreadExecutor.INSTANCE
            5 -> TransportRegistrar.a(container)
            6 -> FirebaseInstallationsRegistrar.a(container)
            7 -> FirebasePerfRegistrar.a(container)
            8 -> {
                val versions = container.getAll(LibraryVersionInfo::class.java)
                // The shared VersionRegistry is re-read inside the lock, so two racing threads
                // cannot both create and publish one.
                var registry = VersionRegistry.instance
                if (registry == null) {
                    synchronized(VersionRegistry::class.java) {
                        registry = VersionRegistry.instance
                        if (registry == null) {
                            registry = VersionRegistry(0)
                            VersionRegistry.instance = registry
                        }
                    }
                }
                // The builder receives every LibraryVersionInfo registered in the container
                // together with the shared registry.
                UserAgentBuilder(versions, registry)
            }
            else -> FirebaseSessionsRegistrar.a(container)
        }
    }

    override fun onCompleted(enabled: Boolean) {
        // enabled is the result of the feature check. Most branches act only when it is true,
        // while variant 23 also acts on false. Unlisted variants (0 to 5, 11, and 26 and above)
        // fall through to startAnrReporting.
        when (variant) {
            6 -> {
                if (enabled && AutoLogSettings.isEnabled()) {
                    // Each check gets a new host whose variant picks its onCompleted branch below:
                    // 24 installs crash handling, 25 uploads error reports, and 26 reaches the
                    // else branch that starts ANR reporting.
                    FeatureGate.check(FeatureHost(24), FeatureFlag.CrashReport)
                    FeatureGate.check(FeatureHost(25), FeatureFlag.ErrorReport)
                    FeatureGate.check(FeatureHost(26), FeatureFlag.AnrReport)
                }
            }
            7 -> {
                if (enabled && !SafeGuard.isCrashing(SettingsObserver::class.java)) {
                    try {
                        val callback = SettingsObserverCallback()
                        // The callback is registered before loadAsync, so it is already present
                        // when loading finishes.
                        RemoteSettings.callbacks.add(callback)
                        RemoteSettings.loadAsync()
                    } catch (e: Throwable) {
                        SafeGuard.handle(SettingsObserver::class.java, e)
                    }
                }
            }
            8 -> {
                if (enabled) {
                    SdkSettings.appSwitchIgnored = true
                }
            }
            9 -> {
                if (enabled) {
                    SdkSettings.appSwitchBypassed = true
                }
            }
            10 -> {
                if (enabled) {
                    SdkSettings.authFeatureEnabled = true
                }
            }
            12 -> {
                if (enabled && !SafeGuard.isCrashing(DataCleanupFeature::class.java)) {
                    try {
                        try {
                            // Exceptions from submitting the task are swallowed silently; only
                            // other throwables reach SafeGuard.
                            SdkSettings.getExecutor().execute(com.appsflyer.internal.n(5))
                        } catch (e: Exception) {
                            // ignored
                        }
                    } catch (e: Throwable) {
                        SafeGuard.handle(DataCleanupFeature::class.java, e)
                    }
                }
            }
            13 -> {
                if (enabled) {
                    val behavior = LogBehavior.APP_EVENTS
                    try {
                        val callback = CloudBridgeCallback(0)
                        // Builds a GET to "<application id>/cloudbridge_settings" and logs it
                        // before sending. A JSONException is logged with its stack trace instead
                        // of propagating.
                        val request = GraphCall(null, SdkSettings.getApplicationId() + "/cloudbridge_settings", null, RequestMethod.GET, callback)
                        SdkHelpers.log(behavior, "o.do", " \n\nCreating Graph Request: \n=============\n%s\n\n ", request)
                        request.executeAsync()
                    } catch (e: JSONException) {
                        SdkHelpers.log(behavior, "o.do", " \n\nGraph Request Exception: \n=============\n%s\n\n ", Errors.stackTraceOf(e))
                    }
                }
            }
            14 -> {
                if (enabled && !SafeGuard.isCrashing(EventDeactivation::class.java)) {
                    try {
                        // The enabled flag is set before initialize, so it remains true even if
                        // initialize throws.
                        EventDeactivation.enabled = true
                        EventDeactivation.instance.initialize()
                    } catch (e: Throwable) {
                        SafeGuard.handle(EventDeactivation::class.java, e)
                    }
                }
            }
            15 -> {
                if (enabled && !SafeGuard.isCrashing(IntegrityFeature::class.java)) {
                    try {
                        val task = com.appsflyer.internal.n(11)
                        try {
                            SdkSettings.getExecutor().execute(task)
                        } catch (e: Exception) {
                            // ignored
                        }
                    } catch (e: Throwable) {
                        SafeGuard.handle(IntegrityFeature::class.java, e)
                    }
                }
            }
            16 -> {
                if (enabled && !SafeGuard.isCrashing(EventFilter::class.java)) {
                    try {
                        EventFilter.enabled = true
                        EventFilter.instance.initialize()
                    } catch (e: Throwable) {
                        SafeGuard.handle(EventFilter::class.java, e)
                    }
                }
            }
            17 -> {
                if (enabled && !SafeGuard.isCrashing(IapTracker::class.java)) {
                    try {
                        // The flag is set before start(), so it remains set even if start throws.
                        IapTracker.enabled.set(true)
                        IapTracker.start()
                    } catch (e: Throwable) {
                        SafeGuard.handle(IapTracker::class.java, e)
                    }
                }
            }
            18 -> {
                if (enabled && !SafeGuard.isCrashing(ProtectedParams::class.java)) {
                    try {
                        ProtectedParams.enabled = true
                        ProtectedParams.instance.initialize()
                    } catch (e: Throwable) {
                        SafeGuard.handle(ProtectedParams::class.java, e)
                    }
                }
            }
            19 -> {
                if (enabled && !SafeGuard.isCrashing(ProtectedModeRules::class.java)) {
                    try {
                        val rules = ProtectedModeRules.instance
                        if (!SafeGuard.isCrashing(rules)) {
                            try {
                                // The rules are replaced only when settings exist for the app.
                                // Otherwise any rules already held are kept, and the null test
                                // below decides on those.
                                val settings = RemoteSettings.queryForApp(SdkSettings.getApplicationId(), false)
                                if (settings != null) {
                                    ProtectedModeRules.rules = settings.eventRules
                                }
                            } catch (e: Throwable) {
                                SafeGuard.handle(rules, e)
                            }
                        }
                        if (ProtectedModeRules.rules != null) {
                            ProtectedModeRules.enabled = true
                        }
                    } catch (e: Throwable) {
                        SafeGuard.handle(ProtectedModeRules::class.java, e)
                    }
                }
            }
            20 -> {
                if (enabled && !SafeGuard.isCrashing(EventBlocklist::class.java)) {
                    try {
                        val blocklist = EventBlocklist.instance
                        if (!SafeGuard.isCrashing(blocklist)) {
                            try {
                                val settings = RemoteSettings.queryForApp(SdkSettings.getApplicationId(), false)
                                if (settings != null) {
                                    // The blocklist is replaced only when conversion yields a set,
                                    // and filtering turns on only for a non-empty set.
                                    val events = SdkUtils.toHashSet(settings.blocklist)
                                    if (events != null) {
                                        EventBlocklist.blockedEvents = events
                                    }
                                }
                            } catch (e: Throwable) {
                                SafeGuard.handle(blocklist, e)
                            }
                        }
                        val blocked = EventBlocklist.blockedEvents
                        if (!(blocked == null || blocked.isEmpty())) {
                            EventBlocklist.enabled = true
                        }
                    } catch (e: Throwable) {
                        SafeGuard.handle(EventBlocklist::class.java, e)
                    }
                }
            }
            21 -> {
                if (enabled && !SafeGuard.isCrashing(SensitiveParamFilter::class.java)) {
                    try {
                        SensitiveParamFilter.instance.initialize()
                        // The filter is enabled only if initialize left at least one rule.
                        if (!SensitiveParamFilter.rules.isEmpty()) {
                            SensitiveParamFilter.enabled = true
                        }
                    } catch (e: Throwable) {
                        SafeGuard.handle(SensitiveParamFilter::class.java, e)
                    }
                }
            }
            22 -> {
                if (enabled && !SafeGuard.isCrashing(RedactionFilter::class.java)) {
                    try {
                        RedactionFilter.instance.initialize()
                        val events = RedactionFilter.redactedEvents
                        // Both redacted events and replacements must be null or empty before the
                        // filter is disabled. Either one being non-empty enables it, and the
                        // return leaves onCompleted with nothing skipped.
                        if (events == null || events.isEmpty()) {
                            val replacements = RedactionFilter.replacements
                            if (replacements == null || replacements.isEmpty()) {
                                RedactionFilter.enabled = false
                                return
                            }
                        }
                        RedactionFilter.enabled = true
                    } catch (e: Throwable) {
                        SafeGuard.handle(RedactionFilter::class.java, e)
                    }
                }
            }
            23 -> {
                if (enabled) {
                    // The tracker's flag mirrors the check result, so a false result actively
                    // turns it off.
                    if (!SafeGuard.isCrashing(CodelessTracker::class.java)) {
                        try {
                            CodelessTracker.enabled.set(true)
                        } catch (e: Throwable) {
                            SafeGuard.handle(CodelessTracker::class.java, e)
                        }
                    }
                } else {
                    if (!SafeGuard.isCrashing(CodelessTracker::class.java)) {
                        try {
                            CodelessTracker.enabled.set(false)
                        } catch (e: Throwable) {
                            SafeGuard.handle(CodelessTracker::class.java, e)
                        }
                    }
                }
            }
            24 -> {
                if (enabled) {
                    // Pending crash reports are sent under the lock. The handler is installed only
                    // once and is given the previous default handler.
                    synchronized(CrashHandler.lock) {
                        if (AutoLogSettings.isEnabled()) {
                            CrashReportSender.sendReports()
                        }
                        if (CrashHandler.instance == null) {
                            val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
                            val handler = CrashHandler(previousHandler)
                            CrashHandler.instance = handler
                            Thread.setDefaultUncaughtExceptionHandler(handler)
                        }
                    }
                    // With CrashShield on, each valid report file becomes a POST to "<application
                    // id>/instruments" with the payload {"crash_shield": report text}. A JSON
                    // failure skips only that file, and all requests go out as one batch if any
                    // exist. SafeGuard.active is set whether or not anything was sent.
                    if (FeatureGate.isEnabled(FeatureFlag.CrashShield)) {
                        ShieldMonitor.enabled = true
                        if (AutoLogSettings.isEnabled() && !SdkUtils.isDataRestricted()) {
                            val reportDir = InstrumentFiles.getReportDir()
                            val files: Array<File> = if (reportDir == null) {
                                arrayOf()
                            } else {
                                // listFiles returns null on an I/O error; that case is treated the
                                // same as having no files.
                                reportDir.listFiles(ReportFileFilter(4)) ?: arrayOf()
                            }
                            val requests = ArrayList<GraphCall>()
                            for (file in files) {
                                val report = CrashShieldReport(file)
                                if (report.isValid()) {
                                    val payload = JSONObject()
                                    try {
                                        payload.put("crash_shield", report.toString())
                                        val path = String.format("%s/instruments", SdkSettings.getApplicationId())
                                        requests.add(SdkHelpers.newPostRequest(null, path, payload, ReportUploadCallback(3, report)))
                                    } catch (e: JSONException) {
                                        // skip this report
                                    }
                                }
                            }
                            if (!requests.isEmpty()) {
                                val batch = RequestBatch(requests)
                                BatchChecks.validate(batch)
                                BatchRequestTask(batch).executeOnExecutor(SdkSettings.getExecutor())
                            }
                        }
                        SafeGuard.active = true
                    }
                    FeatureGate.isEnabled(FeatureFlag.ThreadCheck)
                }
            }
            25 -> {
                if (enabled) {
                    if (AutoLogSettings.isEnabled() && !SdkUtils.isDataRestricted()) {
                        val reportDir = InstrumentFiles.getReportDir()
                        val files: Array<File> = if (reportDir == null) {
                            arrayOf()
                        } else {
                            reportDir.listFiles(ReportFileFilter(6)) ?: arrayOf()
                        }
                        val reports = ArrayList<ErrorReport>()
                        for (file in files) {
                            val report = ErrorReport(file)
                            // Only reports with both a message and a timestamp are kept. After
                            // sorting, at most the first 1000 enter the array, so 1500 valid
                            // reports send the first 1000.
                            if (report.errorMessage != null && report.timestamp != null) {
                                reports.add(report)
                            }
                        }
                        ListUtils.sortWith(reports, ReportComparator(6))
                        val array = JSONArray()
                        var index = 0
                        while (index < reports.size && index < 1000) {
                            array.put(reports[index])
                            index++
                        }
                        InstrumentFiles.sendReports("error_reports", array, ReportUploadCallback(4, reports))
                    }
                }
            }
            else -> startAnrReporting(enabled)
        }
    }

    override fun transfer(value: Double): Double {
        var result = value
        // Variants other than 0 and 1 return the input unchanged.
        when (variant) {
            0 -> {
                // linear to sRGB
                val magnitude = if (value < 0.0) -value else value
                // Works on the magnitude and restores the sign with copySign, so negative inputs
                // mirror positive ones. For example, 0.5 gives (0.7492 − 0.05213) / 0.94787 ≈
                // 0.7354, and −0.5 gives −0.7354. Below the threshold, the curve is linear.
                result = Math.copySign(
                    if (magnitude >= 0.0031308049535603718)
                        (Math.pow(magnitude, 0.4166666666666667) - 0.05213270142180095) / 0.9478672985781991
                    else magnitude / 0.07739938080495357,
                    value
                )
            }
            1 -> {
                // sRGB to linear
                val magnitude = if (value < 0.0) -value else value
                // For example, 0.5 gives (0.47394 + 0.05213)^2.4 ≈ 0.214. Below 0.04045 the curve
                // is linear, so 0.02 gives about 0.001548.
                return Math.copySign(
                    if (magnitude >= 0.04045) Math.pow(0.9478672985781991 * magnitude + 0.05213270142180095, 2.4)
                    else 0.07739938080495357 * magnitude,
                    value
                )
            }
            else -> {
            }
        }
        return result
    }

    /**
     * Each call builds new instances: one transport-stream extractor with a zero offset and an
     * empty format list.
     */
    fun defaultExtractors(): Array<MediaExtractor> {
        val adjuster = TimestampOffsetter(0L)
        val readerFactory = TsPayloadFactory(0, FormatList.empty)
        return arrayOf<MediaExtractor>(TsStreamExtractor(1, adjuster, readerFactory))
    }

    override fun invoke(listener: Any?) {
        when (variant) {
            0 -> listener as AnalyticsEventListener
            1 -> listener as AnalyticsEventListener
            2 -> listener as AnalyticsEventListener
            3 -> listener as AnalyticsEventListener
            else -> listener as AnalyticsEventListener
        }
    }

    @Throws(ClassNotFoundException::class, IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
    fun loadConstructor(): Constructor<*>? {
        return when (variant) {
            // Returns a constructor taking an int only when isAvailable returns true; comparing
            // with `true ==` treats a null result as false, giving null. Every other variant loads
            // the no-argument constructor instead. If a class or method is missing, the exception
            // propagates to the caller as declared.
            13 -> if (true == Class.forName("com.google.android.exoplayer2.ext.flac.FlacLibrary").getMethod("isAvailable").invoke(null))
                Class.forName("com.google.android.exoplayer2.ext.flac.FlacExtractor")
                    .asSubclass(MediaExtractor::class.java).getConstructor(Int::class.javaPrimitiveType)
            else null
            else -> Class.forName("com.google.android.exoplayer2.decoder.midi.MidiExtractor")
                .asSubclass(MediaExtractor::class.java).getConstructor()
        }
    }
}

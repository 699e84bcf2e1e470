// Stands in for the library internals that the merged, non-DAO kinds of BackgroundJob use (R8 merged their
// Callables into it): the AsyncTask worker (0), AdMob user agent / WebView settings / signals (8-11),
// Firebase measurement (12-13) and Crashlytics report and session files (14-16 and default). No job reaches
// these kinds; each type holds only the members BackgroundJob.java calls.
package app.core

import com.google.android.gms.measurement.internal.zzq
import java.io.File
import java.io.FilenameFilter
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

open class AsyncTaskBase {
    @JvmField val cancelled = AtomicBoolean()
    @JvmField val failed = AtomicBoolean()
    @JvmField var worker: Worker = Worker()
    /**
     * Does nothing here; AsyncTask's finish calls onCancelled or onPostExecute with the result and
     * marks the task finished.
     */
    open fun finish(result: Any?) {}

    open class Worker { open fun flush() {} }
}

// Crashlytics
class ReportTask(@JvmField val crashReporter: Any?, @JvmField val task: Any?)
class ReportData
class ReportSender {
    companion object {
        @JvmStatic fun send(sender: ReportSender, data: ReportData): Task = Tasks.forResult(data)
    }
}
class CrashReporter(
    @JvmField val fileStore: FileStore,
    @JvmField val pathsHolder: PathsHolder,
    @JvmField val metaStore: MetaStore,
    @JvmField val dataCollection: DataCollection,
    @JvmField val executorHolder: ExecutorHolder,
) {
    class FileStore(@JvmField val directory: Any?)
    class PathsHolder(@JvmField val provider: Any?)
    open class MetaStore { open fun clear(session: Any?) {} }
    class ExecutorHolder(@JvmField val executor: Any?)

    companion object {
        @JvmField val SESSION_FILTER = FilenameFilter { _, name -> name.startsWith(".ae") }
        @JvmStatic fun recordSession(reporter: CrashReporter, session: String) {}
    }
}
class PathSet(@JvmField val openSessions: Any?, @JvmField val closedSessions: Any?, @JvmField val nativeSessions: Any?) {
    companion object {
        @JvmStatic fun asFileList(files: Array<File>?): List<File> = files?.toList() ?: emptyList()
    }
}
class SessionPaths(@JvmField val paths: PathSet) {
    companion object {
        @JvmStatic fun deleteFiles(files: List<File>) = files.forEach { it.delete() }
    }
}
class DataCollection(@JvmField val tokenHelper: Any?)
open class TokenHolder { open fun clear(value: Any?) {} }
/**
 * Hands back this same Task and never runs the continuation, unlike a Play services Task, whose
 * continueWith runs it on the executor and returns a new Task.
 */
open class Task { open fun continueWith(executor: Executor, continuation: Holder): Task = this }
object Tasks {
    /**
     * The result is dropped and the Task holds nothing, unlike Tasks.forResult, whose Task is
     * already complete with the given result.
     */
    @JvmStatic fun forResult(result: Any?): Task = Task()
}

// AdMob
object AdLog { @JvmStatic fun log(message: String) {} }
class AdsConfig
object AdsGlobals { @JvmField val instance = AdsConfig() }
class BooleanFlag(@JvmField val defaultValue: Boolean)
object Flags { @JvmField val TEXT_ZOOM = BooleanFlag(true) }
class FlagSource {
    @JvmField val provider = Provider()
    class Provider { fun get(flag: BooleanFlag): Any? = flag.defaultValue }
    companion object { @JvmField val instance = FlagSource() }
}
interface SignalsProvider { fun getClickSignals(request: String): Any? }
abstract class SignalsGenerator(@JvmField val config: Any?) {
    abstract fun generateSignals(config: Any?, a: Any?, b: Any?, c: Any?, d: Any?): Any?
}

// Firebase measurement
interface ValueProvider {
    fun failUnsupported(): Any?
    fun resolve(key: String): Any? = failUnsupported()
}
class SessionHolder(@JvmField val store: Store) {
    abstract class Store {
        @JvmField var provider: ValueProvider? = null
        abstract fun init()
    }
}
enum class ConsentType { ANALYTICS_STORAGE }
class ConsentState(private val granted: Set<ConsentType>) {
    fun isGranted(type: ConsentType) = type in granted
    companion object {
        /** Consent from a policy string: "G1.." grants analytics storage, anything else denies it. */
        @JvmStatic fun fromPolicy(priority: Int, policy: String?): ConsentState =
            ConsentState(if (policy?.startsWith("G1") == true) setOf(ConsentType.ANALYTICS_STORAGE) else emptySet())
    }
}
object Preconditions {
    @JvmStatic fun checkNotEmpty(value: String?): String {
        require(!value.isNullOrEmpty()) { "Given String is empty or null" }
        return value
    }
}
abstract class MeasurementService {
    abstract fun lookupInstance(packageName: String): ConsentState
    abstract fun getLogger(): Logger
    abstract fun instanceFor(app: zzq): Instance

    class Logger(@JvmField val analyticsWarning: Channel)
    open class Channel { open fun warn(message: String) {} }
    interface Instance { fun getAppInstanceId(): String? }

    companion object {
        @JvmStatic fun checkNotNull(value: Any?) = requireNotNull(value)
    }
}

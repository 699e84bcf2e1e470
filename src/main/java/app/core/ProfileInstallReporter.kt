/*
 * Gathers several static helpers: creating navigation back stack entries, rebuilding restored
 * state from bundles, finding a graph's root destination and handing out a shared factory. As an
 * instance, it logs baseline-profile install results and provides no-op or pass-through defaults
 * for scroll, start, input filter and transformation hooks.
 */
package app.core

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.text.InputFilter
import android.text.method.TransformationMethod
import android.util.Log

import androidx.core.widget.NestedScrollView

import java.util.UUID

open class ProfileInstallReporter : ProfileSaver, ScrollListener, TaskListener {

    constructor()

    constructor(arg: Any?)

    constructor(owner: ReporterOwner?)

    companion object {
        @JvmField
        var instance: ProfileInstallReporter? = null

        @JvmStatic
        fun createBackStackEntry(
            context: Context?,
            destination: NavDestination,
            arguments: Bundle?,
            hostLifecycleState: LifecycleState,
            nullableViewModel: EntryStoreProvider?
        ): BackStackEntry {
            // Each entry gets a new random UUID string as its id, so two entries for the same
            // destination differ.
            val uuid: String = UUID.randomUUID().toString()
            return BackStackEntry(
                context,
                destination,
                arguments,
                hostLifecycleState,
                nullableViewModel,
                uuid,
                null
            )
        }

        @JvmStatic
        fun restoreState(restoredKeys: Bundle?, restoredValues: Bundle?): RestoredState {
            // Without a keys bundle, the values bundle is copied key by key into a map, or an
            // empty state is returned when both are null.
            if (restoredKeys == null) {
                val state: RestoredState
                if (restoredValues == null) {
                    state = RestoredState()
                } else {
                    val map = HashMap<String, Any?>()
                    for (key in restoredValues.keySet()) {
                        map.put(key, restoredValues.get(key))
                    }
                    state = RestoredState(map)
                }
                return state
            }
            // The saved bundle holds parallel "keys" and "values" lists.
            val keyList = restoredKeys.getParcelableArrayList<Parcelable>("keys")
            val valueList = restoredKeys.getParcelableArrayList<Parcelable>("values")
            // Both lists must be present and equal in size. For example, 2 keys and 3 values throw
            // IllegalStateException.
            check(keyList != null && valueList != null && keyList.size == valueList.size) { "Invalid bundle passed as restored state" }
            val map = LinkedHashMap<String, Any?>()
            for (n in keyList.indices) {
                val key: Any? = keyList[n]
                // Pairs are matched by index, and each key must be a String or the cast throws.
                map.put(key as String, valueList[n])
            }
            return RestoredState(map)
        }

        @JvmStatic
        fun getRootDestination(graph: NavGraph): NavDestination {
            val node = graph.findNode(graph.startDestinationId, true)
            // The result is the last element of the sequence that NextStartNode produces from the
            // graph's start node.
            return SequenceOps.last(SequenceBuilders.generate(NextStartNode.instance, node)) as NavDestination
        }

        @JvmStatic
        fun getInstance(): SharedFactory {
            // The shared factory is created on the first call and returned on every later one.
            if (SharedFactory.sharedInstance == null) {
                SharedFactory.sharedInstance = SharedFactory()
            }
            return SharedFactory.sharedInstance!!
        }
    }

    final override fun onStart() {}

    final override fun onScroll(scrollView: NestedScrollView?) {}

    final override fun reportResult(diagnosticCode: Int, throwable: Any?) {
        // Codes outside 1–8, 10 and 11, such as 9, map to an empty string.
        val diagnostic: String = when (diagnosticCode) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        // Only codes 6, 7 and 8 are logged, as errors with the throwable attached. Success and
        // skip codes produce no log.
        if (diagnosticCode == 6 || diagnosticCode == 7 || diagnosticCode == 8) {
            Log.e("ProfileInstaller", diagnostic, throwable as Throwable?)
        }
    }

    open fun filterInputs(filters: Array<InputFilter>?): Array<InputFilter>? {
        return filters
    }

    /**
     * Defaults report no support and pass filters and transformations through unchanged.
     * Subclasses may override them.
     */
    open fun isSupported(): Boolean {
        return false
    }

    open fun setFlag(flag: Boolean) {
    }

    open fun setActive(flag: Boolean) {
    }

    open fun wrapTransformation(method: TransformationMethod?): TransformationMethod? {
        return method
    }
}

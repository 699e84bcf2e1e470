/*
 * Runs the process-wide startup sequence in one fixed order on the main thread. It records the app
 * version, configures the SensorsData analytics SDK and identifies the user by UDID, loads
 * preferences, and sends profile properties, some on every launch and some only once per install.
 * It then prepares the chat role database and runs the application init task. Next it builds a
 * dependency graph of startup tasks from TaskRegistry and hands it to StartupManager, then empties
 * the registry. Finally it attaches the billing lifecycle observer to the process lifecycle.
 */
package com.tordevio.almetra

import android.app.Application
import android.content.pm.PackageManager
import android.os.Build
import com.tordevio.almetra.db.AppDataBase
import com.tordevio.almetra.gpbl.BillingClientLifecycle
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject
import org.json.JSONException
import org.json.JSONObject
import app.core.AnchorTaskFactory
import app.core.AppContext
import app.core.AppDispatchers
import app.core.AppInfo
import app.core.AppPreferences
import app.core.AppStartTrackCallback
import app.core.AppVersion
import app.core.ApplicationInitTask
import app.core.ApplicationLambda
import app.core.CacheModule
import app.core.ChatRoleInitTask
import app.core.ChatRoleRepository
import app.core.ComposerEmptyMarker
import app.core.ConfigManager
import app.core.CoroutineUtils
import app.core.DescriptorUtils
import app.core.DeviceUtils
import app.core.FlowUtils
import app.core.LoadPreferencesTask
import app.core.LockableTask
import app.core.NetworkUtils
import app.core.ProcessLifecycle
import app.core.ProfileSetOnceTask
import app.core.StartupLambdas
import app.core.StartupManager
import app.core.StartupRootTask
import app.core.StartupTask
import app.core.StringsUtil
import app.core.TaskLock
import app.core.TaskLockListener
import app.core.TaskRegistry
import app.core.UdidCallback

@HiltAndroidApp(Application::class)
class AIChatApplication : BaseApplication() {

    /**
     * Hilt fills this field; reading it before injection throws
     * UninitializedPropertyAccessException, and the last line of onCreate reads it.
     */
    @Inject
    lateinit var billingClientLifecycle: BillingClientLifecycle

    companion object {
        val gptModelState = DescriptorUtils.createState(0)
        var launchSource = ""
        lateinit var instance: Application
    }

    override fun onCreate() {
        super.onCreate()
        // Set before any other step, so code that runs later in this method can reach the
        // Application through the companion.
        instance = this
        try {
            // For example, a name of "1.2.0" and a code of 45 give the clientInfo "Android/1.2.0,
            // 45". If the package lookup fails, the error is reported and the AppVersion fields
            // keep their previous values.
            val packageInfo = AppInfo.getVersion(this)
            AppVersion.name = packageInfo.first
            AppVersion.code = packageInfo.second.toLong()
            AppVersion.clientInfo = "Android/${AppVersion.name}, ${AppVersion.code}"
        } catch (e: PackageManager.NameNotFoundException) {
            DescriptorUtils.getErrorReporter().report(e)
        }

        var debugMode = SensorsDataAPI.DebugMode.DEBUG_OFF
        val store = FlowUtils.getEntryPoint(AppContext.get(), CacheModule::class.java).debugPreference()
        // This is the same flag that DebugActivity shows on its sensor switch. When it is on,
        // events go to the debug endpoint in DEBUG_ONLY mode.
        val sensorDebug = store.get(store.sensorDebugKey, false) as Boolean
        val serverUrl = if (sensorDebug) {
            debugMode = SensorsDataAPI.DebugMode.DEBUG_ONLY
            "https://debug.tracking.example/debug?project=AIChat"
        } else {
            // The configured URL is used unless it is blank; in that case the fixed collect URL is
            // used.
            val value = ConfigManager.getString("SensorServerUrl")
            if (StringsUtil.isBlank(value)) "https://collect.tracking.example/sa?project=AIChat" else value
        }

        // 15: app start, app end, click and view screen events
        val options = SAConfigOptions(serverUrl)
            .setAutoTrackEventType(15)
            .enableTrackPageLeave(true, true)
            .enableLog(false)
            .enableVisualizedProperties(true)

        SensorsDataAPI.sharedInstance().setDebugMode(debugMode)
        SensorsDataAPI.startWithConfigOptions(this, options)
        // When getUdid returns null, the literal "UDID_INVALID" is used instead, so identify
        // always gets a non-null id.
        SensorsDataAPI.sharedInstance().identify(
            DeviceUtils.getUdid(this, UdidCallback())
                ?: "UDID_INVALID"
        )
        SensorsDataAPI.sharedInstance().setTrackEventCallBack(AppStartTrackCallback(this))

        try {
            // A JSONException from loading preferences is only printed, and startup goes on.
            CoroutineUtils.runBlockingTask(LoadPreferencesTask(null))
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // This runs on every launch; first_launch_ac_time goes with the one-time profile below. Any
        // failure is silently dropped.
        try {
            val properties = JSONObject().apply {
                put("android_sdk_int", Build.VERSION.SDK_INT)
                put("gms_status", DeviceUtils.getGmsStatus(this@AIChatApplication))
                put("android_region", DescriptorUtils.getRegion(this@AIChatApplication))
                put("language", DescriptorUtils.getLanguage())
                put("network_country_iso", DescriptorUtils.getNetworkCountryIso(this@AIChatApplication))
                put("client_network_type", NetworkUtils.getNetworkType(this@AIChatApplication))
            }
            SensorsDataAPI.sharedInstance().profileSet(properties)
        } catch (e: Exception) {
        }

        val prefs = AppPreferences.userPreferences()
        // profileSetOnceKey guards the one-time profile. ProfileSetOnceTask gets the same
        // preferences and true only after profileSetOnce has been called. If anything throws
        // before that call, the task does not run and the whole block is tried again on the next
        // launch.
        if (!(prefs.get(prefs.profileSetOnceKey, false) as Boolean)) {
            try {
                val properties = JSONObject().apply {
                    put("random_id", AppPreferences.userPreferences().resolveRandomId())
                    put("udid", DeviceUtils.getUdid(this@AIChatApplication, UdidCallback()) ?: "UDID_INVALID")
                    put("first_install_ac_vc", AppInfo.getVersion(this@AIChatApplication).first)
                    put("first_launch_ac_time", System.currentTimeMillis())
                }
                SensorsDataAPI.sharedInstance().profileSetOnce(properties)
                val profilePrefs = AppPreferences.userPreferences()
                CoroutineUtils.runBlockingTask(ProfileSetOnceTask(profilePrefs, true, null))
            } catch (e: Exception) {
            }
        }

        // The second null check inside the lock makes sure two threads racing here cannot build
        // two databases.
        if (!ChatRoleRepository.initialized) {
            val database = AppDataBase.instance ?: synchronized(AppDataBase) {
                AppDataBase.instance ?: AppDataBase.buildDatabase(this).also { AppDataBase.instance = it }
            }
            ChatRoleRepository.database = database
            // The init task is launched on the background dispatcher and not awaited, so
            // initialized becomes true before ChatRoleInitTask finishes.
            CoroutineUtils.launchTask(ChatRoleRepository.scope, AppDispatchers.background, 0, ChatRoleInitTask(null), 2)
            ChatRoleRepository.initialized = true
        }
        // Unlike the launch above, this task blocks the main thread until it completes.
        CoroutineUtils.runBlockingTask(ApplicationInitTask(this, null))

        val startupManager = StartupManager(null)
        val taskFactoryProvider = ApplicationLambda(this, 1)
        // The factory resolves task ids to tasks, and names lists the head tasks to start. Both
        // must be set before the checks further down.
        TaskRegistry.registry = taskFactoryProvider.invoke() as AnchorTaskFactory
        TaskRegistry.names = StartupLambdas.headTasks.invoke()
        startupManager.debuggable = false
        val pending = TaskRegistry.pending
        if (pending.isNotEmpty()) {
            // Pending ids become anchors for the StartupManager; empty strings are skipped.
            for (id in pending) {
                if (id.isNotEmpty()) startupManager.anchorIds.add(id)
            }
        }

        val factory = TaskRegistry.registry
        // A missing factory or name list throws and aborts onCreate.
        if (factory == null) {
            throw IllegalArgumentException("kotlin dsl-build should set TaskFactory with invoking AnchorsManager#taskFactory()".toString())
        }
        val graphics = TaskRegistry.names
        if (graphics == null) {
            throw IllegalArgumentException("kotlin dsl-build should set graphics with invoking AnchorsManager#graphics()".toString())
        }
        // With no head names, nothing is started and the TaskRegistry cleanup below is skipped.
        if (graphics.isEmpty()) {
            "No task is run ！".toString()
        } else {
            val rootGroup = StartupRootTask()
            val targets = ArrayList<StartupTask>()
            if (graphics.isNotEmpty()) {
                // Empty names and ids that the factory cannot resolve are left out of the targets.
                for (name in graphics) {
                    if (name.isNotEmpty()) {
                        val sonAnchor = TaskRegistry.getTask(name)
                        if (sonAnchor == null) {
                            "can find task's id = $name in factory,skip this son".toString()
                            continue
                        }
                        targets.add(sonAnchor)
                    }
                }
            }
            if (targets.isEmpty()) {
                "No task is run ！".toString()
            } else {
                val cache = TaskRegistry.cache
                if (!cache.isNullOrEmpty()) {
                    // Each cached id gets a lock task spliced in right after it. For a task A with
                    // successors B and C, the graph A→B and A→C becomes A→L→B and A→L→C, where L
                    // wraps A and a TaskLock. B and C then wait on L instead of A.
                    cache.entries.forEach { entry ->
                        val anchor = TaskRegistry.getTask(entry.key)
                        if (anchor == null) {
                            "can find task's id = ${entry.key} in factory".toString()
                            return@forEach
                        }

                        val mark = TaskLock(startupManager.runtime.handler)
                        val anchor1 = LockableTask(anchor, mark)

                        // Each successor moves from A to the lock task: its dependency on A is
                        // dropped and replaced by one on the lock task.
                        anchor.behindTasks.forEach { anchor2 ->
                            if (anchor2.dependTasks.contains(anchor)) {
                                anchor2.dependTasks.remove(anchor)
                            }
                            if (anchor2 != anchor1) {
                                anchor1.behindTasks.add(anchor2)
                                if (anchor1 != anchor2) {
                                    anchor2.dependTasks.add(anchor1)
                                    if (!anchor1.behindTasks.contains(anchor2)) {
                                        anchor1.behindTasks.add(anchor2)
                                    }
                                }
                            }
                        }
                        // A's old successors are cleared first, so after this step the lock task
                        // is A's only successor.
                        anchor.behindTasks.clear()
                        if (anchor != anchor1) {
                            anchor1.dependTasks.add(anchor)
                            if (!anchor.behindTasks.contains(anchor1)) {
                                anchor.behindTasks.add(anchor1)
                            }
                        }
                        // lockMap finds the lock by A's id. The release listener is added only
                        // once, and the lock listener is built from the cache entry and its lock.
                        startupManager.lockMap.put(anchor.id, mark)
                        val releaseListener = ComposerEmptyMarker()
                        if (!mark.releaseListeners.contains(releaseListener)) {
                            mark.releaseListeners.add(releaseListener)
                        }
                        mark.lockListener = TaskLockListener(entry, mark)
                    }
                }
                // A single target is started directly. Several targets are hung under one root
                // task, each depending on it, so that one start call runs them all.
                if (targets.size == 1) {
                    startupManager.start(targets[0])
                } else {
                    targets.forEach { task ->
                        if (task == rootGroup) return@forEach
                        rootGroup.behindTasks.add(task)
                        if (rootGroup != task) {
                            task.dependTasks.add(rootGroup)
                            if (!rootGroup.behindTasks.contains(task)) {
                                rootGroup.behindTasks.add(task)
                            }
                        }
                    }
                    startupManager.start(rootGroup)
                }
                // The registry state is used only once: once the graph has started, the factory,
                // names, pending ids, cache and final listeners are all reset.
                TaskRegistry.pending.clear()
                TaskRegistry.registry = null
                TaskRegistry.cache.clear()
                TaskRegistry.names = null
                TaskRegistry.finalListeners.clear()
            }
        }
        // Register billing client lifecycle
        ProcessLifecycle.instance.lifecycle.addObserver(billingClientLifecycle)
    }
}

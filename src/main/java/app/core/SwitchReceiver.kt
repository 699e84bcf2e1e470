/*
 * Runs one of several broadcast handlers, chosen by kind, and casts target to the type that
 * handler expects. The secondary constructors fix the kind from the owner's type. The network
 * branches get a type code from getNetworkTypeFromConnectivityManager and push it to a monitor or
 * watcher, with extra telephony steps when the version is at least 31 and the code is 5.
 */
package app.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager

import com.tordevio.almetra.R
import com.facebook.AccessToken
import com.facebook.Profile
import com.facebook.login.widget.LoginButton
import com.facebook.login.widget.ProfilePictureView

/**
 * kind is mutable and read on every onReceive, so changing it switches the handler that later
 * broadcasts reach.
 */
class SwitchReceiver(var kind: Int, val target: Any?) : BroadcastReceiver() {

    constructor(kind: Int, target: Any?, flags: Int) : this(kind, target)
    constructor(owner: LoginButtonTokenTracker) : this(1, owner)
    constructor(owner: ProfilePictureTracker) : this(2, owner)
    constructor(owner: StickyBroadcastWatcher) : this(4, owner)
    constructor(owner: NetworkTypeMonitor) : this(5, owner)
    companion object {
        const val DEFAULT_KIND = 0
        private const val KIND_TOKEN_TRACKER = 1
        private const val KIND_PROFILE_TRACKER = 2
        private const val KIND_UNREACHABLE = 3
        private const val KIND_STICKY_WATCHER = 4
        private const val KIND_NETWORK_MONITOR = 5
        private const val KIND_LOCAL_RECEIVERS = 6
        private const val KIND_SCREEN_STATE = 7
        private const val KIND_REFRESHER = 8
        private const val KIND_STATE_HOLDER = 9
    }
    override fun onReceive(context: Context?, intent: Intent?) {
        when(kind) {
            0 -> {
                val scheduler = target as SyncScheduler
                // Runs the scheduler's work on SyncScheduler's executor rather than on the
                // receiving thread.
                SyncScheduler.executor.execute(SyncTask(scheduler, 2))
            }
            KIND_TOKEN_TRACKER -> {
                // Any other action is ignored; intent must not be null here.
                if ("com.facebook.sdk.ACTION_CURRENT_ACCESS_TOKEN_CHANGED" == intent!!.action) {
                    val old = intent.getParcelableExtra<AccessToken>("com.facebook.sdk.EXTRA_OLD_ACCESS_TOKEN")
                    val new = intent.getParcelableExtra<AccessToken>("com.facebook.sdk.EXTRA_NEW_ACCESS_TOKEN")
                    val loginButton: LoginButton = (target as LoginButtonTokenTracker).loginButton
                    loginButton.k()
                    // The icon is set only when CrashShield does not already flag the button, and
                    // any error goes back to CrashShield instead of being thrown.
                    if (!CrashShield.isObjectCrashing(loginButton)) {
                        try {
                            loginButton.setCompoundDrawablesWithIntrinsicBounds(
                                DrawableResources.getDrawable(
                                    loginButton.context,
                                    R.drawable.com_facebook_button_icon
                                ), null, null, null
                            )
                        } catch (th: Throwable) {
                            CrashShield.handleThrowable(loginButton, th)
                        }
                    }
                }
            }
            KIND_PROFILE_TRACKER -> {
                if ("com.facebook.sdk.ACTION_CURRENT_PROFILE_CHANGED" == intent!!.action) {
                    val old = intent.getParcelableExtra<Profile>("com.facebook.sdk.EXTRA_OLD_PROFILE")
                    val new = intent.getParcelableExtra<Profile>("com.facebook.sdk.EXTRA_NEW_PROFILE")
                    val tracker = target as ProfilePictureTracker
                    // When the new profile is missing, the view gets a null profile id.
                    val id = new?.d
                    val profilePictureView: ProfilePictureView = tracker.pictureView
                    profilePictureView.setProfileId(id)
                    profilePictureView.f(true)
                }
            }
            KIND_UNREACHABLE -> {
                Unreachable.fail(target)
                throw NullPointerException()
            }
            KIND_STICKY_WATCHER -> {
                // Skips the sticky broadcast delivered at registration, so only later changes
                // reach the watcher.
                if (!isInitialStickyBroadcast) {
                    StickyBroadcastWatcher.onStateChanged(target as StickyBroadcastWatcher?, BroadcastState.fromIntent(context, intent))
                }
            }
            KIND_NETWORK_MONITOR -> {
                // With version 31 or higher and code 5, this branch does the telephony callback
                // steps; otherwise it reports the code directly.
                val networkType = getNetworkTypeFromConnectivityManager(context!!, SdkInfo.version)
                val monitor = target as NetworkTypeMonitor?
                if (SdkInfo.version >= 31 && networkType == 5) {
                    // Any RuntimeException while registering or unregistering the callback is
                    // caught, and the monitor still gets code 5.
                    try {
                        val telephonyManager = context.getSystemService("phone") as TelephonyManager
                        val callback = NetworkTypeCallback(0, monitor)
                        telephonyManager.registerTelephonyCallback(context.mainExecutor, callback)
                        telephonyManager.unregisterTelephonyCallback(callback)
                    } catch (e: RuntimeException) {
                        NetworkTypeMonitor.updateNetworkType(5, monitor)
                    }
                } else {
                    NetworkTypeMonitor.updateNetworkType(networkType, monitor)
                }
            }
            KIND_LOCAL_RECEIVERS -> {
                val registry = target as LocalReceiverRegistry
                // Holding the registry's lock keeps the receiver map unchanged during the scan and
                // the dispatch.
                synchronized(registry) {
                    // Matches are collected first, so the map iteration finishes before any
                    // receiver runs.
                    val matchingReceivers = ArrayList<BroadcastReceiver>()
                    for (entry in (registry.receivers as Map<*, *>).entries) {
                        // A receiver gets the intent when its IntentFilter lists the intent's
                        // action.
                        if ((entry.value as IntentFilter).hasAction(intent!!.action)) {
                            matchingReceivers.add(entry.key as BroadcastReceiver)
                        }
                    }
                    for (i in matchingReceivers.indices) {
                        matchingReceivers[i].onReceive(context, intent)
                    }
                }
            }
            KIND_SCREEN_STATE -> {
                // Other actions leave userPresent unchanged.
                if (Intent.ACTION_USER_PRESENT == intent!!.action) {
                    (target as ScreenStateTracker).userPresent = true
                } else if (Intent.ACTION_SCREEN_OFF == intent.action) {
                    (target as ScreenStateTracker).userPresent = false
                }
            }
            KIND_REFRESHER -> {
                (target as BroadcastRefresher).refresh()
            }
            KIND_STATE_HOLDER -> {
                (target as BroadcastStateHolder).updateState(3)
            }
            else -> {
                // Reached for any kind not handled above; it matches the kind 5 logic but uses
                // LegacySdkInfo and NetworkTypeWatcher.
                val networkType = getNetworkTypeFromConnectivityManager(context!!, LegacySdkInfo.version)
                val watcher = target as NetworkTypeWatcher?
                if (LegacySdkInfo.version >= 31 && networkType == 5) {
                    val telephonyManager = try {
                        context.getSystemService("phone") as TelephonyManager?
                    } catch (e: RuntimeException) {
                        // If getSystemService fails, the watcher gets code 5 and the handler
                        // returns before the callback steps.
                        NetworkTypeWatcher.updateNetworkType(5, watcher)
                        return
                    }
                    // Throws if getSystemService returned null.
                    telephonyManager!!
                    try {
                        val callback = NetworkTypeCallback(1, watcher)
                        telephonyManager.registerTelephonyCallback(context.mainExecutor, callback)
                        telephonyManager.unregisterTelephonyCallback(callback)
                    } catch (e: RuntimeException) {
                        NetworkTypeWatcher.updateNetworkType(5, watcher)
                    }
                } else {
                    NetworkTypeWatcher.updateNetworkType(networkType, watcher)
                }
            }
        }
    }

    // Maps the active network to a network type code: 0 when unavailable, 1 when disconnected.
    private fun getNetworkTypeFromConnectivityManager(context: Context, sdkInt: Int): Int {
        // A missing ConnectivityManager gives 0.
        val connectivityManager = context.getSystemService("connectivity") as ConnectivityManager? ?: return 0
        val activeNetworkInfo: NetworkInfo? = try {
            connectivityManager.activeNetworkInfo
        } catch (e: SecurityException) {
            // A SecurityException while reading the active network also gives 0.
            return 0
        }
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected) {
            return 1
        }
        // For example, type 0 with subtype 13 gives 5, subtype 2 gives 3, and an unlisted subtype
        // gives 6; type 1 gives 2.
        return when (activeNetworkInfo.type) {
            0, 4, 5 -> when (activeNetworkInfo.subtype) {
                1, 2 -> 3
                3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 14, 15, 17 -> 4
                13 -> 5
                18 -> 2
                // Subtype 20 maps to 9 only when sdkInt is 29 or higher, else to 0.
                20 -> if (sdkInt >= 29) 9 else 0
                else -> 6
            }
            1 -> 2
            6 -> 5
            9 -> 7
            else -> 8
        }
    }
}

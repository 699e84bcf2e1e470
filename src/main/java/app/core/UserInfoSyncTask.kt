/*
 * Restores the stored user and subscription info from preferences into the session manager's
 * state, then asks it to sync the subscription.
 */
package app.core

import com.tordevio.almetra.account.model.ServerUserInfo
import com.tordevio.almetra.premium.sub.model.ServerSubsInfo

suspend fun syncUserInfoTask() {
    val userPreferences = UserSessionManager.getStorage()
    val userInfoJson = userPreferences.read(userPreferences.serverUserInfoKey, "") as String
    // An empty stored string, or JSON the adapter rejects, gives null. That null is still
    // published, clearing any earlier state.
    val userInfo = if (userInfoJson.isEmpty()) null else {
        val adapter = userPreferences.serializer.adapter(ServerUserInfo::class.java)
        try {
            adapter.fromJson(userInfoJson)
        } catch (e: Exception) {
            null
        }
    }
    UserSessionManager.userState.value = userInfo

    val subsPreferences = UserSessionManager.getStorage()
    val subsInfoJson = subsPreferences.read(subsPreferences.serverSubsInfoKey, "") as String
    val subsInfo = if (subsInfoJson.isEmpty()) null else {
        val adapter = subsPreferences.serializer.adapter(ServerSubsInfo::class.java)
        try {
            adapter.fromJson(subsInfoJson)
        } catch (e: Exception) {
            null
        }
    }
    UserSessionManager.subsState.value = subsInfo

    // Called only after both states have been published.
    UserSessionManager.syncSubscription()
}

/** Startup task "UserInfoSyncTask": restores the stored session at start (syncUserInfoTask), off the main thread. */
class UserInfoSyncTask : StartupTask("UserInfoSyncTask", true) {
    override fun execute(name: String) {
        // Blocks the calling thread until the restore and the sync finish.
        kotlinx.coroutines.runBlocking { syncUserInfoTask() }
    }
}

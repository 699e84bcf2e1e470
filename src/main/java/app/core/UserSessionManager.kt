/*
 * Keeps the signed-in session in one process-wide object. The server user and subscription info
 * are exposed as read-only StateFlows, and the platform user is held in a plain property.
 * saveLoginInfo sets the API authorization, emits the server user and persists it. clearSession
 * clears memory and storage in that order. restoreUser reloads the platform user from stored JSON
 * and starts syncSubscription on a background IO scope. syncSubscription fetches subscription info
 * with the current user's authorization: a 401 body code clears the cached subscription, and any
 * other code stores and emits the returned data. Storage is created lazily and rebuilt when the
 * application instance changes.
 */
package app.core

import com.tordevio.almetra.account.model.LoginInfo
import com.tordevio.almetra.account.model.PlatformUserInfo
import com.tordevio.almetra.account.model.ServerUserInfo
import com.tordevio.almetra.premium.sub.model.ServerSubsInfo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object UserSessionManager {

    /**
     * Set by savePlatformUser and restoreUser and cleared by clearSession. savePlatformUser does
     * not persist it.
     */
    var currentUser: PlatformUserInfo? = null

    val api: AccountApi = CoreUtils.createService(NetworkClient.instance(), AccountApi::class.java)

    val userState = MutableStateFlow<ServerUserInfo?>(null)
    /**
     * Read-only views of the same flows; all writes go through userState and subsState.
     */
    val user: StateFlow<ServerUserInfo?> = userState
    val subsState = MutableStateFlow<ServerSubsInfo?>(null)
    val subs: StateFlow<ServerSubsInfo?> = subsState

    /**
     * Storage is built on the first getStorage() call, not when the object loads, over the
     * running application's preferences.
     */
    private var storage: Pair<android.app.Application, UserInfoStore>? = null
    /**
     * With SupervisorJob, one failed sync does not cancel the scope for later launches. Work runs
     * on the IO dispatcher.
     */
    val scope = CoroutineScope(SupervisorJob().plus(Dispatchers.IO))

    fun savePlatformUser(
        thirdPartyPlatform: String,
        deviceId: String,
        token: String
    ): PlatformUserInfo {
        val user = PlatformUserInfo("app-android-client", thirdPartyPlatform, deviceId, token)
        currentUser = user
        return user
    }

    /**
     * The cached store is reused only while its Application is the same instance (===) as
     * AppContext.get(). Otherwise a new store is built from the debug preference and cached.
     */
    fun getStorage(): UserInfoStore = storage?.takeIf { it.first === AppContext.get() }?.second
        ?: UserInfoStore(EntryPointAccessors.fromApplication(AppContext.get(), CacheModule::class.java).debugPreference())
            .also { storage = AppContext.get() to it }

    /** Logout: the user and subscription info are cleared, in memory and in storage. */
    suspend fun clearSession() {
        ApiClients.authorization = null
        currentUser = null
        userState.emit(null)
        subsState.emit(null)
        getStorage().clearAll()
    }

    fun restoreUser() {
        val storage = getStorage()
        // A missing entry, or JSON that fails to parse, leaves currentUser null.
        val json = storage.get(storage.platformUserInfoKey, "")
        currentUser = if (json.isNotEmpty()) {
            val adapter = storage.serializer.adapter(PlatformUserInfo::class.java)
            try {
                adapter.fromJson(json)
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
        // The sync runs asynchronously, so restoreUser returns before it finishes. userState is
        // not restored here, so the sync uses whatever user state exists when it runs.
        scope.launch {
            syncSubscription()
        }
    }

    // 登录成功时调用，将处理后的结果存入
    suspend fun saveLoginInfo(info: LoginInfo, platformUser: PlatformUserInfo?) {
        val serverCopy = ServerUserInfo(info.token, info.userId, info.avatar, info.nickname)
        // The authorization is set before the user is emitted and saved, so requests made after
        // this call carry it.
        ApiClients.authorization = serverCopy.authorization
        userState.emit(serverCopy)
        getStorage().saveServerUserInfo(serverCopy)
        // The platform user is persisted only when one is given; currentUser is not changed here.
        platformUser?.let { getStorage().savePlatformUserInfo(it) }
    }

    suspend fun syncSubscription() {
        // The authorization is refreshed from userState on every call, and a null user clears it.
        ApiClients.authorization = userState.value?.authorization
        // runCatching swallows network and parsing exceptions, which leaves the subscription state
        // as it was.
        runCatching {
            val response = (api as AccountApiImpl).subsService.get().getSubsInfo()
            val body = response.body()
            // An unsuccessful HTTP response or an empty body changes nothing.
            if (response.isSuccessful() && body != null) {
                val code = body.code
                if (code == 401) {
                    // Not authorized: drop the cached subscription
                    subsState.emit(null)
                    getStorage().clearSubsInfo()
                } else {
                    val data = body.data
                    subsState.emit(data)
                    getStorage().saveServerSubsInfo(data)
                }
            }
        }
    }
}

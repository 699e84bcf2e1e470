/*
 * Stores platform user info, server user info and server subscription info as JSON strings, each
 * under its own string preference key, using one Moshi instance. Each save method serializes and
 * writes inside one try block, so a failure in either step is swallowed and the caller gets no
 * signal.
 */
package app.core

import com.squareup.moshi.Moshi
import com.tordevio.almetra.account.model.PlatformUserInfo
import com.tordevio.almetra.account.model.ServerUserInfo
import com.tordevio.almetra.premium.sub.model.ServerSubsInfo

class UserInfoStore(
    dataStore: PreferenceStore
) : PreferencesRepository(dataStore) {

    val platformUserInfoKey = DescriptorUtils.stringKey("platform_user_info")
    val serverUserInfoKey = DescriptorUtils.stringKey("server_user_info")
    val serverSubsInfoKey = DescriptorUtils.stringKey("server_subs_info")

    val serializer: Moshi = Moshi.Builder().build()

    /**
     * Removes the three entries one after another, while clearSubsInfo removes only the
     * subscription entry.
     */
    suspend fun clearAll() {
        remove(serverUserInfoKey)
        remove(platformUserInfoKey)
        remove(serverSubsInfoKey)
    }

    suspend fun clearSubsInfo() = remove(serverSubsInfoKey)

    /**
     * Each call gets the adapter for the model class from the shared Moshi instance.
     */
    suspend fun savePlatformUserInfo(userInfo: PlatformUserInfo) {
        try {
            putString(platformUserInfoKey, serializer.adapter(PlatformUserInfo::class.java).toJson(userInfo))
        } catch (e: Exception) {
            // Serialization or write failures are ignored
        }
    }

    suspend fun saveServerSubsInfo(subsInfo: ServerSubsInfo) {
        try {
            putString(serverSubsInfoKey, serializer.adapter(ServerSubsInfo::class.java).toJson(subsInfo))
        } catch (e: Exception) {
            // Serialization or write failures are ignored
        }
    }

    suspend fun saveServerUserInfo(userInfo: ServerUserInfo) {
        try {
            putString(serverUserInfoKey, serializer.adapter(ServerUserInfo::class.java).toJson(userInfo))
        } catch (e: Exception) {
            // Serialization or write failures are ignored
        }
    }

}

/*
 * Logs in with a platform token. It saves the platform user together with the device id, posts
 * that user to the auth API and reports the outcome through the handler's callback, on success or
 * on failure.
 */
package app.core

import com.tordevio.almetra.account.model.LoginResponse
import com.tordevio.almetra.account.model.PlatformUserInfo

internal suspend fun LoginCoroutine(handler: PlatformLoginHandler, token: String, platform: LoginPlatform) {
        val deviceId = DeviceUtils.getUdid(handler.activity, null)
        // A null device id is stored as UDID_INVALID.
        val userInfo: PlatformUserInfo = UserSessionManager.savePlatformUser(
            platform.platformName,
            deviceId ?: "UDID_INVALID",
            token
        )
        // A missing body, a nonzero code or a null data field each throws inside runCatching, so
        // all three reach onFailure.
        runCatching {
            val response = (handler.repository as AuthServerImpl).api.login(userInfo.toRequestBody()).body()!! as LoginResponse
            if (response.code != 0) {
                throw LoginFailedException()
            }
            response.data!!
        }.onSuccess { info ->
            handler.callback.onLoginSuccess(info, userInfo, platform)
        }.onFailure { error ->
            handler.callback.onLoginFailure(error, platform)
        }
    }

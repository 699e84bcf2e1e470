package app.core

import com.tordevio.almetra.account.model.LoginInfo
import com.tordevio.almetra.account.model.LoginResponse
import com.tordevio.almetra.account.model.PlatformUserInfo

internal suspend fun LoginCoroutine(handler: FacebookLoginHandler, loginResult: FacebookLoginResult) {
        val deviceId = DeviceUtils.getUdid(handler.activity, null)
        val userInfo: PlatformUserInfo = UserSessionManager.savePlatformUser(
            "facebook",
            deviceId ?: "UDID_INVALID",
            loginResult.accessToken.w
        )
        // A null body, a nonzero code or null data all throw inside runCatching and so reach
        // onLoginFailure.
        runCatching {
            val response = (handler.repository as LoginRepositoryImpl).api.login(userInfo.toRequestBody()).body!! as LoginResponse
            if (response.code != 0) {
                throw LoginFailedException()
            }
            response.data!!
        }.onSuccess { info ->
            handler.callback.onLoginSuccess(info as LoginInfo, userInfo, LoginPlatform.PLATFORM_FACEBOOK)
        }.onFailure { error ->
            handler.callback.onLoginFailure(error, LoginPlatform.PLATFORM_FACEBOOK)
        }
    }

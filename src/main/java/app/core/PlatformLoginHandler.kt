package app.core

import androidx.activity.ComponentActivity
import androidx.lifecycle.LifecycleOwner
import com.tordevio.almetra.account.model.LoginInfo
import com.tordevio.almetra.account.model.LoginResponse
import com.tordevio.almetra.account.model.PlatformUserInfo

/** One platform's sign-in: the platform SDK gives a token, the app server login turns it into the app user. */
abstract class PlatformLoginHandler(
    val activity: ComponentActivity,
    val repository: AuthServer,
    val callback: PlatformLoginCallback,
) {
    abstract fun login()

    open fun destroy(owner: LifecycleOwner) {}

    /** The server login with the platform token, reported to the callback (as LoginCoroutine does for Facebook). */
    protected suspend fun serverLogin(platform: LoginPlatform, token: String) {
        val deviceId = DeviceUtils.getUdid(activity, null)
        val userInfo: PlatformUserInfo = UserSessionManager.savePlatformUser(platform.platformName, deviceId ?: "UDID_INVALID", token)
        runCatching {
            val response = (repository as AuthServerImpl).api.login(userInfo.toRequestBody()).body!! as LoginResponse
            if (response.code != 0) {
                throw LoginFailedException(response.message)
            }
            response.data!!
        }.onSuccess { info ->
            callback.onLoginSuccess(info as LoginInfo, userInfo, platform)
        }.onFailure { error ->
            callback.onLoginFailure(error, platform)
        }
    }
}

class LoginFailedException(message: String = "login failed") : Exception(message)

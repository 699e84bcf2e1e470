/*
 * Writes the logged-in user's id into the JSON, plus nickname and avatar when they are non-null,
 * since putOpt skips nulls. With no logged-in user the object is left untouched.
 */
package app.core

import org.json.JSONObject

/** The signed-in user's profile fields, as the feedback messenger gets them (SwitchLambda kind 22); none when signed out. */
object UserProfile {
    @JvmStatic
    fun writeTo(json: JSONObject) {
        val user = UserSessionManager.user.value?.takeIf { it.isLogin } ?: return
        json.put("userId", user.userId)
        json.putOpt("nickname", user.nickname)
        json.putOpt("avatar", user.avatar)
    }
}

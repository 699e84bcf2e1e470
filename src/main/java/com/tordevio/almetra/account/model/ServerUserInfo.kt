/*
 * Server user record where avatar and nickname may be null; isLogin is false whenever userId is
 * blank.
 */
package com.tordevio.almetra.account.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class ServerUserInfo(
    val authorization: String,
    val userId: String,
    val avatar: String?,
    val nickname: String? ) {
    val isLogin: Boolean
        get() = !userId.isBlank()
}

/*
 * Describes a third-party login request and can serialize itself into a JSON request body for an
 * OkHttp call.
 */
package com.tordevio.almetra.account.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import com.squareup.moshi.Moshi
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

@Keep
@JsonClass(generateAdapter = true)
data class PlatformUserInfo(
    val source: String,
    val thirdPartyPlatform: String,
    val deviceId: String,
    val token: String
) {
    // Serializes this object as a JSON request body.
    fun toRequestBody(): RequestBody {
        // A new Moshi instance is built on every call, so no adapters are shared between calls.
        val builder = Moshi.Builder()
        val json = builder.build().adapter(PlatformUserInfo::class.java).toJson(this)
        return json.toRequestBody("application/json".toMediaTypeOrNull())
    }

}

/*
 * Holds the crypto switch, version, key, type and a comma-separated params string split on demand.
 */
package com.tordevio.almetra.api.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class CryptoHeader(
    val enable:Boolean, //加密开关
    val version:String,
    val key:String,
    val type:Int,
    val params:String,
) {
    fun getParamsList() = params.split(",")
}

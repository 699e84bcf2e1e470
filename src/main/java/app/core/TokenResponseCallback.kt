/*
 * Completes a profile request. An error goes to onFailure; otherwise the JSON is cached under the
 * access token before onSuccess. A missing JSON throws without calling back.
 */
package app.core

class TokenResponseCallback(val callback: ProfileRequestCallback, val accessToken: String) : ResponseCallback {
    override fun onCompleted(response: ApiResponse) {
        val error = response.error
        if (error != null) {
            callback.onFailure(error.d0)
        } else {
            val json = response.json ?: throw IllegalStateException("Required value was null.".toString())
            ProfileInfoCache.entries.put(accessToken, json)
            callback.onSuccess(json)
        }
    }
}

package com.google.firebase.perf.network

// Stands in for the Firebase Performance SDK's OkHttp wrapper: runs the call (no trace is recorded).

import okhttp3.Call
import okhttp3.Response

object FirebasePerfOkHttpClient {
    @JvmStatic
    fun execute(call: Call): Response = call.execute()
}

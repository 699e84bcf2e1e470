/*
 * Compile-time build constants; being const val, their values are inlined wherever they are used.
 */
package com.tordevio.almetra

/** The build constants the Android build generates (version from the manifest). */
object BuildConfig {
    const val APPLICATION_ID = "com.tordevio.almetra"
    const val VERSION_NAME = "1.0.0"
    const val FLAVOR = ""
}

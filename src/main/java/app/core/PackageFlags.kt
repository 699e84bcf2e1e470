/*
 * Wraps GET_SIGNING_CERTIFICATES in PackageInfoFlags, a type that exists only from SDK 33, so
 * callers must check the version first.
 */
package app.core

import android.content.pm.PackageManager

/** The task's signing-certificate flag for SDK 33 and later. */
object PackageFlags {
    @JvmStatic
    fun signingCertificates(): PackageManager.PackageInfoFlags =
        PackageManager.PackageInfoFlags.of(PackageManager.GET_SIGNING_CERTIFICATES.toLong())
}

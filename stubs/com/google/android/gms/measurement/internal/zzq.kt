// Stands in for Google Analytics for Firebase's obfuscated app-metadata parcel zzq (the merged BackgroundJob
// kind 13 reads the package name d and the consent policy q0). No job reaches it.
package com.google.android.gms.measurement.internal

class zzq(@JvmField val d: String?, @JvmField val q0: String?)

// Stands in for the Google Mobile Ads SDK's obfuscated request parcel zzbyv (the merged BackgroundJob kind 11
// reads four of its fields). No job reaches it.
package com.google.android.gms.internal.ads

class zzbyv(@JvmField val d: Any?, @JvmField val e: Any?, @JvmField val i: Any?, @JvmField val v: Any?)

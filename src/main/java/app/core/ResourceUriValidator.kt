/*
 * Accepts a Uri by kind.
 */
package app.core

import android.net.Uri

class ResourceUriValidator(val kind: Int) : UriMapper {

    fun matches(uri: Uri): Boolean {
        when (kind) {
            1 -> {
                val segments = uri.pathSegments
                if (uri.scheme == "file" && segments.firstOrNull() == "android_asset") {
                    return false
                }
                val scheme = uri.scheme
                if (scheme != null && scheme != "file") {
                    return false
                }
                val path = uri.path ?: ""
                return CharSequenceChecks.startsWithChar(path, '/') && uri.pathSegments.firstOrNull() != null
            }
            else -> {
                if (uri.scheme == "android.resource") {
                    val authority = uri.authority
                    if (authority != null && !BlankChecks.isBlank(authority) && uri.pathSegments.size == 2) {
                        return true
                    }
                }
                return false
            }
        }
    }
}

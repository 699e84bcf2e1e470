/*
 * Exposes this device's UDID to other apps through a content provider, as a one-row cursor with
 * the columns _id, key and value. onCreate registers the URIs under an authority built from the
 * package name, and query answers a match with the row and anything else with an empty cursor.
 * Insert, delete and update change nothing.
 */
package com.almetra.premium.core.udid.impl

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import app.core.DeviceUtils

class UDIDProvider : ContentProvider() {
    /**
     * A new empty cursor for each query whose URI does not match, so one caller closing it leaves
     * the next caller's cursor open.
     */
    val emptyCursor get() = MatrixCursor(COLUMNS)

    override fun onCreate(): Boolean {
        // Without an application context the provider reports a failed start and registers no
        // URIs, so every later query gets the empty cursor.
        val applicationContext = context?.applicationContext ?: return false
        val authority = "${applicationContext.packageName}.provider.UDIDProvider"
        // Both the bare path and any single segment under it map to code 1, so ".../udid/abc"
        // returns the same row as ".../udid".
        URI_MATCHER.addURI(authority, "udid", 1)
        URI_MATCHER.addURI(authority, "udid/*", 1)
        return true
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor = when (URI_MATCHER.match(uri)) {
        1 -> MatrixCursor(COLUMNS).apply {
            // Values follow the order of COLUMNS: _id 1, key "udid", and the value from
            // DeviceUtils.getUdid with a null callback.
            addRow(arrayOf(1, "udid", DeviceUtils.getUdid(context!!, null)))
        }
        else -> emptyCursor
    }

    override fun getType(uri: Uri): String = "NONE"

    /**
     * The URI passed in is returned unchanged and nothing is stored; delete and update likewise
     * report 0 affected rows.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri = uri

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0

    companion object {
        /**
         * match returns -1 for any URI that was not registered, and query maps that to the empty
         * cursor.
         */
        val URI_MATCHER = UriMatcher(-1)

        val COLUMNS = arrayOf("_id", "key", "value")
    }
}

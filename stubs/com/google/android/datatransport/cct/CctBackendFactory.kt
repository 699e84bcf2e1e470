// Stands in for Google datatransport's CctBackendFactory (the Clearcut backend), which the merged
// ChatRoleStore (ChatRoleStore.kt) kind 9 names as the type of a discovered backend. No job reaches it.
package com.google.android.datatransport.cct

/**
 * Empty here; the library's class implements BackendFactory and creates the CCT backend.
 */
open class CctBackendFactory

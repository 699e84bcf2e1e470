// Stands in for Google datatransport's TransportBackendDiscovery service, whose manifest meta-data
// the merged ChatRoleStore (ChatRoleStore.kt) kind 9 reads. No job reaches it.
package com.google.android.datatransport.runtime.backends

/**
 * Not a Service here, unlike the library's class, whose onBind returns null.
 */
class TransportBackendDiscovery

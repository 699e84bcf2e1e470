package app.core

/** A callback waiting for the chat tabs to load (ChatRoleRepository.pendingCallbacks). */
typealias PendingCallback = (Any?) -> Unit

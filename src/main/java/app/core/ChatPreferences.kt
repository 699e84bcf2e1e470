/*
 * Holds one process-wide counter in memory only, so it starts at 0 in each new process.
 */
package app.core

object ChatPreferences {
    /** Free chats used so far. */
    @JvmField
    var consumedFreeChats = 0
}

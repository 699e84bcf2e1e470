/*
 * State record pairing a persistent map with its modification count. assign copies both under one
 * shared lock, so they change together.
 */
package app.core

class MapStateRecord(map: PersistentMap) : StateRecord() {
    @JvmField
    var modification: Int = 0

    var map: PersistentMap = map

    override fun assign(value: StateRecord) {
        value as MapStateRecord
        synchronized(StateMapSync.lock) {
            map = value.map
            modification = value.modification
        }
    }

    override fun create(): StateRecord = MapStateRecord(map)
}

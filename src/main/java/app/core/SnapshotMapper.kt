/*
 * Turns a SnapshotRecord into a map by reading its values and passing them to
 * SnapshotWriter.toMap.
 */
package app.core

import kotlin.jvm.functions.Function1

object SnapshotMapper : LambdaBase(1), Function1<Any?, Any> {
    override fun invoke(record: Any?): Any {
        val values = SnapshotReader.readValues(record as SnapshotRecord)
        return SnapshotWriter.toMap(values)
    }
}

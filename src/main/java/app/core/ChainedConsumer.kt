/*
 * Acts as a one-argument function whose behavior is fixed by mode. With mode 0 the input is cast
 * to InvalidIdSet and wrapped in an ObservedSnapshot together with both stored functions and a
 * freshly allocated id. Every other mode calls notifyBoth, which passes the input to first and
 * then to second, and then returns Unit.
 */
package app.core

import kotlin.Unit
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

/**
 * mode 0: 새 id로 읽기 전용 스냅샷을 만든다.
 * 그 밖의 mode: 상태를 두 함수에 차례로 전달한다.
 */
class ChainedConsumer(
    val first: Function1<Any, Any?>,
    val second: Function1<Any, Any?>,
    val mode: Int
) : Lambda<Any?>(1), Function1<Any, Any?> {

    fun notifyBoth(state: Any) {
        val mode = mode
        val second = second
        val first = first
        when (mode) {
            1 -> {
                first.invoke(state)
                second.invoke(state)
                return
            }
            2 -> {
                first.invoke(state)
                second.invoke(state)
                return
            }
            else -> {
                first.invoke(state)
                second.invoke(state)
                return
            }
        }
    }

    override fun invoke(input: Any): Any? {
        when (mode) {
            0 -> {
                val invalid = input as InvalidIdSet
                // The counter is read and incremented under SnapshotRegistry.lock, so concurrent
                // calls get distinct ids; the value before the increment is the one used.
                val id = synchronized(SnapshotRegistry.lock) {
                    SnapshotRegistry.nextId++
                }
                val first = first
                val second = second
                return ObservedSnapshot(id, invalid, first, second)
            }
            1 -> {
                notifyBoth(input)
                return Unit
            }
            2 -> {
                notifyBoth(input)
                return Unit
            }
            else -> {
                notifyBoth(input)
                return Unit
            }
        }
    }
}

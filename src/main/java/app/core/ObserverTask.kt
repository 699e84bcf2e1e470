/*
 * Runnable that, for action 0, registers with the holder's service, saves the returned connection
 * and adds the holder's observer; any other action removes that observer.
 */
package app.core

import android.os.RemoteException

class ObserverTask(
    val holder: BillingServiceHolder,
    val action: Int
) : Runnable {
    // action 为 0 时注册回调并添加观察者，否则移除观察者
    override fun run() {
        when (action) {
            0 -> {
                try {
                    // A null service skips both steps, and a RemoteException from register means
                    // the observer is never added.
                    holder.service?.let {
                        holder.connection = it.register(holder.params, holder.extra)
                        holder.registry.addObserver(holder.observer)
                    }
                } catch (e: RemoteException) {
                    // 远程调用失败时忽略
                }
            }

            else -> {
                holder.registry.removeObserver(holder.observer)
            }
        }
    }

}

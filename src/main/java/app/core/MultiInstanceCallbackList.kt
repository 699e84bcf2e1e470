/*
 * When a registered remote callback dies, removes its cookie, which must be an Int, from the
 * service's e.
 */
package app.core

import android.os.IInterface
import android.os.RemoteCallbackList
import androidx.room.MultiInstanceInvalidationService

class MultiInstanceCallbackList(
    private val service: MultiInstanceInvalidationService
) : RemoteCallbackList<IInterface>() {
        override fun onCallbackDied(callback: IInterface, cookie: Any) {
            service.e.remove(cookie as Int)
        }
    }

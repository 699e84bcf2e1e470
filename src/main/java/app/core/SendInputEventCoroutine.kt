/*
 * When invoked, sends the stored input event for the stored uri through owner.sender.
 */
package app.core

import android.net.Uri
import android.view.InputEvent

class SendInputEventCoroutine(
        private val owner:EventOwner,
        private val uri:Uri,
        private val event:InputEvent,
) {

    suspend operator fun invoke() {
        owner.sender.send(uri, event)
    }
}

/*
 * Fills a tracking event with properties of the given chat role; a nonzero kind also tags the
 * event with a fixed chat_role_item value first.
 */
package app.core

import com.tordevio.almetra.api.model.ChatRole
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

class ChatRoleReporter(private val kind: Int, private val role: ChatRole) : Lambda<Unit>(1), Function1<TrackEvent, Unit> {
    override fun invoke(event: TrackEvent) {
        when (kind) {
            0 -> {
                Utils.addRoleProperties(event, role)
            }
            else -> {
                event.put("chat_role_item", "position_source")
                Utils.addRoleProperties(event, role)
            }
        }
    }
}

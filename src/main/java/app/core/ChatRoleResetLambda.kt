/*
 * Implements a two-argument suspend lambda by hand on Kotlin's internal SuspendLambda, which the
 * file-level suppressions allow access to. invoke builds a fresh copy holding the event and runs
 * its body at once without suspending. The body never suspends, so invokeSuspend always returns
 * Unit. It reads only the fragment's chat role, its adapter and its load flag.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.core

import com.tordevio.almetra.ui.home.ChatFragment
import kotlin.coroutines.Continuation

/**
 * Reacts to a chat event: type 1 refreshes the fragment, type 2 clears the
 * message list when the event targets the currently shown chat role.
 */
class ChatRoleResetLambda(
    val fragment: ChatFragment,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    /**
     * Set only on copies made by create. The instance that was handed out keeps null.
     */
    var payload: Any? = null

    override fun create(payload: Any?, completion: Continuation<Any?>?): Continuation<Any?> {
        @Suppress("UNCHECKED_CAST")
        val instance = ChatRoleResetLambda(fragment, completion as Continuation<Any?>)
        instance.payload = payload
        return instance
    }

    override fun invoke(event: Any?, completion: Any?): Any? {
        // Each call builds a fresh copy of this lambda, so every event gets its own payload and no
        // state carries over between events.
        return (create(event as ChatEvent?, completion as Continuation<Any?>) as ChatRoleResetLambda).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Any?): Any? {
        CommonUtils.throwOnFailure(result)
        val event = this.payload as ChatEvent?

        if (event?.type != 1) {
            if (event != null && event.type == 2) {
                val roleId = fragment.chatRole.roleId
                val data = event.data
                // A type 2 event resets only when its data is an Int equal to the shown role's id.
                // Events for other roles, and non-Int data, are ignored.
                if (data is Int && roleId == data) {
                    fragment.isInitialMessagesLoaded = false
                    val adapter = fragment.messageAdapter
                    adapter.messages.clear()
                    // The backing list was cleared directly, so the adapter has to be told that
                    // everything changed.
                    adapter.notifyDataSetChanged()
                    fragment.collectFlows()
                }
            }
        } else {
            // Type 1 checks nothing further: any such event refreshes, whatever its data.
            ChatFragment.refreshAdGuideCard(fragment)
        }
        // Unit is returned because nothing here suspends, so the caller sees completion right
        // away.
        return Unit
    }
}

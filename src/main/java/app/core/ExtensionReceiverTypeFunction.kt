/*
 * Maps a callable descriptor to the type of its extension receiver, and the !! throws when it has
 * none; a single shared INSTANCE is exposed.
 */
package app.core

import kotlin.jvm.internal.Lambda

class ExtensionReceiverTypeFunction : Lambda<KotlinType>(1), (CallableMemberDescriptor) -> KotlinType {
    override fun invoke(receiver: CallableMemberDescriptor): KotlinType = receiver.extensionReceiverParameter!!.type

    companion object {
        @JvmField
        val INSTANCE = ExtensionReceiverTypeFunction()
    }
}

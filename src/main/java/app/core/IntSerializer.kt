/*
 * Serializes Int values by passing them straight to the encoder's encodeInt and reading them back
 * with decodeInt, under a descriptor named kotlin.Int built with q16.f.
 */
package app.core

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import app.core.q16
import app.core.u16

public object IntSerializer : KSerializer<Int> {

    override val descriptor: SerialDescriptor = u16("kotlin.Int", q16.f)

    override fun serialize(encoder: Encoder, value: Int) = encoder.encodeInt(value)

    override fun deserialize(decoder: Decoder): Int = decoder.decodeInt()
}

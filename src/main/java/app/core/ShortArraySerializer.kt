/*
 * Serializes ShortArray values element by element through the primitive array serializer base.
 * Decoding appends each short to a growable ShortArrayBuilder, encoding writes each element after
 * its index, and one shared INSTANCE is exposed.
 */
package app.core

class ShortArraySerializer : PrimitiveArraySerializer<Short, ShortArray, ShortArrayBuilder>(ShortSerializer) {
    override fun collectionSize(content: ShortArray) = content.size

    override fun readAndBuildElementAt(decoder: Decoder, index: Int, builder: ShortArrayBuilder, performEnsureCheck: Boolean) {
        val value = decoder.decodeShortElement(descriptor, index)
        // Capacity is ensured before the write so that size++ stays inside the buffer.
        builder.ensureCapacity(builder.size + 1)
        builder.buffer[builder.size++] = value
    }

    override fun toBuilder(content: ShortArray) = ShortArrayBuilder(content)

    override fun empty() = ShortArray(0)

    /**
     * Only the first size elements are written, each announced by encodeElement with its index
     * before the short itself is encoded.
     */
    override fun writeContentElements(encoder: Encoder, content: ShortArray, size: Int) {
        for (i in 0 until size) {
            val value = content[i]
            val elementEncoder = encoder as ElementEncoder
            elementEncoder.encodeElement(descriptor, i)
            elementEncoder.encodeShort(value)
        }
    }

    companion object {
        @JvmField
        val INSTANCE = ShortArraySerializer()
    }
}

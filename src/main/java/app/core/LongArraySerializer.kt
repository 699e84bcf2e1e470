/*
 * Converts LongArray values: decoding appends each long to a growing LongArrayBuilder, and
 * encoding writes every element with its index.
 */
package app.core

/**
 * The serializer for [LongArray] values.
 */
public object LongArraySerializer :
    PrimitiveArraySerializer<Long, LongArray, LongArrayBuilder>(LongSerializer) {

    override fun LongArray.collectionSize(): Int = size

    override fun LongArray.toBuilder(): LongArrayBuilder = LongArrayBuilder(this)

    override fun empty(): LongArray = LongArray(0)

    /**
     * Each decoded long goes in at builder.position after ensureCapacity makes room, and position
     * then advances by one; index only selects what to read from the decoder.
     */
    override fun readElement(decoder: CompositeDecoder, index: Int, builder: LongArrayBuilder, checkIndex: Boolean) {
        val value = decoder.decodeLongElement(descriptor, index)
        ArrayBuilders.ensureCapacity(builder)
        builder.data[builder.position++] = value
    }

    override fun CompositeEncoder.writeContent(content: LongArray, size: Int) {
        // Only the first size elements are written, each as its element index followed by its long
        // value.
        for (i in 0 until size) {
            val element = content[i]
            val encoder = this as ElementEncoder
            encoder.encodeElement(descriptor, i)
            encoder.encodeLong(element)
        }
    }
}

package app.core

/**
 * Serializer for Kotlin's Nothing type.
 *
 * The Nothing type has no instances, so:
 * - **deserialize**: Throws SerializationFailure (cannot deserialize a value that doesn't exist)
 * - **serialize**: Throws SerializationFailure (cannot serialize a value that doesn't exist)
 */
object NothingSerializer : ValueSerializer<Nothing> {

    override val descriptor: TypeDescriptor = NothingDescriptor

    /**
     * Always throws. The Nothing return type tells the compiler this method never returns
     * normally.
     */
    override fun deserialize(decoder: ValueDecoder): Nothing {
        throw SerializationFailure("'kotlin.Nothing' does not have instances")
    }

    override fun serialize(encoder: ValueEncoder, value: Nothing) {
        throw SerializationFailure("'kotlin.Nothing' cannot be serialized")
    }
}

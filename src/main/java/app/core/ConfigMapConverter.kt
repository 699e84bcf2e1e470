/*
 * Turns an EasedValueConfig into VectorizedFrames. Each keyframe value is converted to a vector by
 * the given TypeConverter and kept with its easing, and the config's duration is carried over.
 */
package app.core

class ConfigMapConverter(config: EasedValueConfig) : ConverterKey {

    @JvmField
    val config: EasedValueConfig

    init {
        this.config = config
    }

    override fun convert(converter: TypeConverter): VectorizedFrames {
        val config = this.config
        val keyframes = config.keyframes
        // The map is sized from the keyframe count, and LinkedHashMap keeps keyframes in the
        // config's order.
        val dest = LinkedHashMap<Any?, Any?>(CollectionSizing.mapCapacity(keyframes.size))
        for (entry in keyframes.entries) {
            val key = entry.key
            val easedVector = entry.value as EasedEntry
            val convertToVector = converter.convertToVector
            val vector = convertToVector.invoke(easedVector.value)
            val easing = easedVector.easing
            // A keyframe holding value v and easing e becomes key -> (convertToVector(v), e).
            dest.put(key, Pair(vector, easing))
        }
        val durationMillis = config.durationMillis
        return VectorizedFrames(dest, durationMillis)
    }

    /**
     * Two converters are equal only when their configs are equal, which matches hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (other is ConfigMapConverter) {
            val otherConfig = other.config
            if (config == otherConfig) {
                return true
            }
        }
        return false
    }

    override fun hashCode(): Int {
        return config.hashCode()
    }
}

/*
 * Holds a float buffer, sized from the shape's element count and zero-filled.
 */
package app.core

class FloatTensor(shape: IntArray) {
    @JvmField
    var shape = shape;
    @JvmField
    var size = TensorShapes.elementCount(shape)
    @JvmField
    var data = FloatArray(size)

    companion object{
        @JvmField
        val LAST_INDEX = 0
    }
}

/*
 * Identifies an anchor by id and index, with value equality over both.
 */
package app.core

class VerticalAnchor(val index: Int, id: Int) {
    val id: Any = id

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VerticalAnchor) return false

        if (id != other.id) return false
        if (index != other.index) return false

        return true
    }

    override fun hashCode(): Int {
        // Here id holds a boxed Int, so id 2 with index 1 hashes to 2 * 31 + 1 = 63.
        var result = id.hashCode()
        result = 31 * result + index
        return result
    }

    override fun toString(): String {
        return "VerticalAnchor(id=$id, index=$index)"
    }
}

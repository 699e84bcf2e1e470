/*
 * Lets navigation arguments carry arrays of a Serializable element type, storing each array in a
 * Bundle as one Serializable value. The element class is checked and turned into its array class
 * once at construction, and name, put and equals all rely on that array class.
 */
package app.core

import android.os.Bundle
import androidx.navigation.NavType
import java.io.Serializable

class SerializableArrayNavType<D : Serializable>(type: Class<*>) : NavType<Array<D>?>(true) {
    val arrayType: Class<*>

    init {
        if (!Serializable::class.java.isAssignableFrom(type)) {
            throw IllegalArgumentException("$type does not implement Serializable.")
        }
        try {
            // JVM binary name of the object array class, e.g. java.util.Date becomes
            // [Ljava.util.Date;, and a class that can't be loaded surfaces as RuntimeException.
            val className = "[L${type.name};"
            arrayType = Class.forName(className)
        } catch (e: ClassNotFoundException) {
            throw RuntimeException(e)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun get(bundle: Bundle, key: String): Array<D>? {
        return bundle.get(key) as Array<D>?
    }

    override val name: String
        get() = arrayType.name

    override fun parseValue(value: String): Array<D> {
        throw UnsupportedOperationException("Arrays don't support default values.")
    }

    override fun put(bundle: Bundle, key: String, value: Array<D>?) {
        // cast throws ClassCastException for an array of another type, while null passes and is
        // stored as null.
        arrayType.cast(value)
        bundle.putSerializable(key, value)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other === null || this.javaClass != other.javaClass) return false
        val that = other as SerializableArrayNavType<*>
        return this.arrayType == that.arrayType
    }

    override fun hashCode(): Int = arrayType.hashCode()
}

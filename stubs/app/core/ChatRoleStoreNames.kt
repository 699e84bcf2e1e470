// Stands in for the obfuscated library types that the merged, non-DAO kinds of ChatRoleStore (ChatRoleStore.kt) use:
// WorkManager start/stop tokens (oy8, ll7), ExoPlayer caption tracks (kc2, ea8, r68, es2, ds2, a90),
// Glide bitmap pool / image reader (e50, j82, td3, bm4, by5, g33), kotlin-reflect's annotation deserializer
// (ca6, k56, p65, i56, h56, g56, q14, v11 and its value kinds, r15, zy8, go0, lh5, oo4, g72, gq1, so0, ls0 ...),
// a per-thread map (e38, f38), Gson's UnsafeAllocator (ih8), a WebView load callback (za9, rq9, ksa), and
// the interfaces the class implements. No job reaches these kinds; each type holds only what ChatRoleStore.kt calls.
package app.core

import android.graphics.Bitmap
import android.util.SparseBooleanArray
import java.io.IOException
import java.io.InputStream

interface vd3 { fun e(bitmap: Bitmap?, e50: e50) }
interface yv1 { fun g(dd1: dd9): sv7 }
interface xa9 { fun h(task: ox7): Any? }
interface qa1 { fun k(parser: td3): Int }
interface sn9 { fun o() }
interface z41 { fun p(): Any? }
interface ie5 { fun s(error: za9) }

class dk2 {
    @JvmField val a = SparseBooleanArray()
    fun b(): Int = a.size()
    fun a(index: Int): Int = a.keyAt(index)
}
class dd
class oy8(@JvmField val a: String)
class ll7(@JvmField val a: oy8)

interface r68 { fun a(format: es2) }
interface kc2 { fun h(id: Int, type: Int): r68 }
class ea8 {
    @JvmField var d: Int = 0
    @JvmField var e: String? = null
    fun a() {}
    fun b() {}
}
class ds2 {
    @JvmField var a: String? = null
    @JvmField var k: String? = null
    @JvmField var d: Int = 0
    @JvmField var c: Int = 0
    @JvmField var C: Int = 0
    @JvmField var m: List<*>? = null
}
class es2(builder: ds2) {
    @JvmField val d: String? = builder.a
    @JvmField val g0: String? = builder.k
    @JvmField val v: Int = builder.d
    @JvmField val i: Int = builder.c
    @JvmField val y0: Int = builder.C
    @JvmField val i0: List<*>? = builder.m
}
object a90 {
    @JvmStatic fun f(message: String, expression: Boolean) = require(expression) { message }
}

interface e50 { fun c(bitmap: Bitmap) }
class j82 { @JvmField var e: IOException? = null }
class bm4
interface td3 { fun d(stream: InputStream?, pool: bm4?): Int }
interface by5 { fun a() }
class vd6 {
    @JvmField var i: Int = 0
    @JvmField val d = ArrayList<Any?>()
}
class dd9
class sv7 {
    fun x(): sv7 = sv7()
    fun B(name: String, value: dd9) {}
}
class ox7
class za9
interface rq9 { fun b(value: Any?) }
object ksa { @JvmStatic fun h(message: String) {} }
object ih8 {
    @JvmField val a = Allocator()
    class Allocator { fun b(type: Class<*>): Any? = type.getDeclaredConstructor().newInstance() }
}

class e38(@JvmField val ids: LongArray, @JvmField val c: Array<Any?>) {
    fun a(id: Long): Int = ids.indexOf(id)
    fun b(id: Long, value: Any?): e38 = e38(ids + id, c + value)
}
object f38 { @JvmField val a = e38(LongArray(0), arrayOfNulls(0)) }

// kotlin-reflect annotation deserializer
class k56 { @JvmField var i: Int = 0; @JvmField var v: List<*> = emptyList<Any?>() }
interface p65 { fun b(index: Int): String }
class i56 { @JvmField var i: Int = 0; @JvmField var v: h56 = h56() }
enum class g56 { BYTE, SHORT, INT, LONG, CHAR, FLOAT, DOUBLE, BOOLEAN, STRING, CLASS, ENUM, ANNOTATION, ARRAY }
class h56 {
    @JvmField var i: g56? = null
    @JvmField var f0: List<*> = emptyList<Any?>()
    @JvmField var h0: Int = 0
    @JvmField var v: Long = 0
    @JvmField var w: Float = 0f
    @JvmField var X: Double = 0.0
    @JvmField var Y: Int = 0
    @JvmField var Z: Int = 0
    @JvmField var d0: Int = 0
    @JvmField var e0: k56 = k56()
    @JvmField var g0: Int = 0
}
interface q14 { fun A0(): TypeConstructor }
interface TypeConstructor { fun a(): Any? }
interface r15 { fun j(): Builtins }
interface Builtins {
    fun g(type: q14): q14
    fun f(): q14
}
class zy8
interface go0 {
    fun r(): Collection<Any?>
    fun m(): Any?
}
interface bo0
interface uw2 { fun R(): List<Any?> }
interface if1 { val name: Any? }
interface gl8
interface ll8 { fun b(): q14 }
enum class so0 { ANNOTATION_CLASS }
class yl(@JvmField val type: Any?, @JvmField val arguments: Map<Any?, Any?>, @JvmField val source: Any?)
object qh7 { @JvmField val a: Any? = null }
object bl7 { @JvmField val P: Any? = null }
object hk2 { @JvmField val M: Any? = null }
object lh5 { @JvmStatic fun L(module: r15, classId: Any?, notFound: zy8): go0 = throw UnsupportedOperationException("kotlin-reflect descriptors are not part of this app") }
object oo4 {
    @JvmStatic fun e(): Map<Any?, Any?> = emptyMap()
    @JvmStatic fun k(pairs: List<Any>): Map<Any?, Any?> = pairs.associate { (it as Pair<*, *>).first to it.second }
}
object g72 { @JvmStatic fun f(descriptor: go0): Boolean = false }
object gq1 { @JvmStatic fun n(descriptor: go0, kind: so0): Boolean = false }
object y04 { @JvmStatic fun c(descriptor: go0, name: Any?): Boolean = false }
object eb1 { @JvmStatic fun y(flag: Any?, flags: Int, message: String): Boolean = false }
object ls0 {
    @JvmStatic fun c0(items: Collection<Any?>): Any? = items.singleOrNull()
    @JvmStatic fun k0(items: Collection<Any?>): List<Any?> = items.toList()
}

abstract class v11 { open fun a(module: r15): q14? = null }
class kr(@JvmField val a: List<*>) : v11()
class xe8(@JvmField val value: Any) : v11()
class hc0(@JvmField val value: Byte) : v11()
class d87(@JvmField val value: Short) : v11()
class hk3(@JvmField val value: Int) : v11()
class yj4(@JvmField val value: Long) : v11()
class ck0(@JvmField val value: Char) : v11()
class d60(@JvmField val value: Any) : v11()
class no7(@JvmField val value: String) : v11()
class rw3(@JvmField val classId: Any?, @JvmField val arrayDimensions: Int) : v11()
class j62(@JvmField val classId: Any?, @JvmField val entry: Any?) : v11()
class hm(@JvmField val value: yl) : v11()
class tq1(@JvmField val values: List<v11>, @JvmField val type: q14) : v11()
class h72(@JvmField val message: String) : v11()

/** kotlin-reflect NameResolver.getClassId / getName (the merged ChatRoleStore's annotation deserializer). */
object ca6 {
    @JvmStatic
    fun r(nameResolver: p65, index: Int): Any? = nameResolver.b(index)

    @JvmStatic
    fun s(nameResolver: p65, index: Int): Any? = nameResolver.b(index)
}

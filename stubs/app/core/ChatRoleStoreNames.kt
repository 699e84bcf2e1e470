// Stands in for the library types that the merged, non-DAO kinds of ChatRoleStore (ChatRoleStore.kt) use, each
// under the library's own simple name where it is known: WorkManager's start/stop tokens (WorkGenerationalId,
// StartStopToken), ExoPlayer's caption tracks (ExtractorOutput, TrackIdGenerator, TrackOutput, Format and
// Format.Builder, Assertions) and analytics events (FlagSet, EventTime), Glide's bitmap pool and image header
// reader (BitmapPool, ExceptionPassthroughInputStream, ImageHeaderParser, ArrayPool, Poolable, and LinkedEntry in
// LinkedEntry.java), kotlin-reflect's annotation deserializer (ca6, k56, p65, i56, h56, g56, q14, r15, zy8, go0,
// lh5, oo4, g72, gq1, so0, ls0, v11 and its value kinds ...), a per-thread map (ThreadMap, ThreadMaps), Gson's
// UnsafeAllocator, a WebView load callback (LoadError, ResultCallback, LibraryLog), and the interfaces the class
// implements (Glide's DecodeCallbacks and OrientationReader, Gson's ObjectConstructor, TaskContinuation,
// LoadFailureListener, yv1, sn9). No job reaches these kinds; each type holds only what ChatRoleStore.kt calls.
package app.core

import android.graphics.Bitmap
import android.util.SparseBooleanArray
import java.io.IOException
import java.io.InputStream

interface DecodeCallbacks { fun onDecodeComplete(bitmap: Bitmap?, pool: BitmapPool) }
interface yv1 { fun g(dd1: dd9): sv7 }
interface TaskContinuation { fun h(task: ox7): Any? }
interface OrientationReader { fun getOrientation(parser: ImageHeaderParser): Int }
interface sn9 { fun o() }
interface ObjectConstructor { fun construct(): Any? }
interface LoadFailureListener { fun s(error: LoadError) }

class FlagSet {
    @JvmField val flags = SparseBooleanArray()
    fun size(): Int = flags.size()
    fun get(index: Int): Int = flags.keyAt(index)
}
class EventTime
class WorkGenerationalId(@JvmField val workSpecId: String)
class StartStopToken(@JvmField val id: WorkGenerationalId)

interface TrackOutput { fun format(format: Format) }
interface ExtractorOutput { fun track(id: Int, type: Int): TrackOutput }
class TrackIdGenerator {
    @JvmField var trackId: Int = 0
    @JvmField var formatId: String? = null
    fun generateNewId() {}
    fun maybeThrowUninitializedError() {}
}
class Format(builder: Builder) {
    @JvmField val id: String? = builder.id
    @JvmField val sampleMimeType: String? = builder.sampleMimeType
    @JvmField val v: Int = builder.d
    @JvmField val i: Int = builder.c
    @JvmField val y0: Int = builder.C
    @JvmField val initializationData: List<*>? = builder.initializationData

    class Builder {
        @JvmField var id: String? = null
        @JvmField var sampleMimeType: String? = null
        @JvmField var d: Int = 0
        @JvmField var c: Int = 0
        @JvmField var C: Int = 0
        @JvmField var initializationData: List<*>? = null
    }
}
object Assertions {
    @JvmStatic fun checkArgument(message: String, expression: Boolean) = require(expression) { message }
}

interface BitmapPool { fun put(bitmap: Bitmap) }
class ExceptionPassthroughInputStream { @JvmField var exception: IOException? = null }
class ArrayPool
interface ImageHeaderParser { fun getOrientation(stream: InputStream?, pool: ArrayPool?): Int }
interface Poolable { fun offer() }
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
class LoadError
interface ResultCallback { fun b(value: Any?) }
object LibraryLog { @JvmStatic fun h(message: String) {} }
object UnsafeAllocator {
    @JvmField val INSTANCE = Allocator()
    class Allocator { fun newInstance(type: Class<*>): Any? = type.getDeclaredConstructor().newInstance() }
}

class ThreadMap(@JvmField val ids: LongArray, @JvmField val values: Array<Any?>) {
    fun find(id: Long): Int = ids.indexOf(id)
    fun newWith(id: Long, value: Any?): ThreadMap = ThreadMap(ids + id, values + value)
}
object ThreadMaps { @JvmField val empty = ThreadMap(LongArray(0), arrayOfNulls(0)) }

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

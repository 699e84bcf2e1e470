// Stands in for the library types that the merged, non-DAO kinds of ChatRoleStore (ChatRoleStore.kt) use, each
// under the library's own simple name where it is known: WorkManager's start/stop tokens (WorkGenerationalId,
// StartStopToken), ExoPlayer's caption tracks (ExtractorOutput, TrackIdGenerator, TrackOutput, Format and
// Format.Builder, Assertions) and analytics events (FlagSet, EventTime), Glide's bitmap pool and image header
// reader (BitmapPool, ExceptionPassthroughInputStream, ImageHeaderParser, ArrayPool, Poolable, and LinkedEntry in
// LinkedEntry.java), kotlin-reflect's annotation deserializer (NameResolver and NameResolverUtil, the protobuf
// AnnotationProto, ArgumentProto, ValueProto and ValueType, ModuleDescriptor, NotFoundClasses,
// ClassDescriptor and the other descriptors, FindClassInModule, MapsKt, ErrorUtils, KotlinDescriptorUtils,
// ClassKind, CollectionsKt, KotlinBuiltIns (its static checks; Builtins is what ModuleDescriptor.j() gives),
// ConstantValue and its value kinds; UnsignedValue holds any unsigned integral value and
// FloatDoubleBooleanValue a float, double or boolean one), a per-thread map (ThreadMap, ThreadMaps), Gson's
// UnsafeAllocator, a WebView load callback (LoadError, ResultCallback, LibraryLog), and the interfaces the class
// implements (Glide's DecodeCallbacks and OrientationReader, Gson's ObjectConstructor, TaskContinuation,
// LoadFailureListener, yv1, sn9). yv1, sn9, the types they use (dd9, sv7, vd6), TaskContinuation's ox7 and eb1 keep
// R8's names, as their use does not show what they are; q14 (a KotlinType) and ck0 (a CharValue) keep them too, as the
// tree's own KotlinType and CharValue classes (out of the build) hold those names. No job reaches these kinds; each
// type holds only what ChatRoleStore.kt calls.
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
    /**
     * Both do nothing here, so trackId and formatId stay as set. ExoPlayer's generator advances
     * the id and rebuilds formatId, and throws IllegalStateException when ids are read before the
     * first generateNewId.
     */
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
    /**
     * Runs the class's declared no-argument constructor and fails when there is none, whereas
     * Gson's UnsafeAllocator creates the instance without calling any constructor.
     */
    class Allocator { fun newInstance(type: Class<*>): Any? = type.getDeclaredConstructor().newInstance() }
}

class ThreadMap(@JvmField val ids: LongArray, @JvmField val values: Array<Any?>) {
    fun find(id: Long): Int = ids.indexOf(id)
    fun newWith(id: Long, value: Any?): ThreadMap = ThreadMap(ids + id, values + value)
}
object ThreadMaps { @JvmField val empty = ThreadMap(LongArray(0), arrayOfNulls(0)) }

// kotlin-reflect annotation deserializer
class AnnotationProto { @JvmField var id: Int = 0; @JvmField var argumentList: List<*> = emptyList<Any?>() }
interface NameResolver { fun getString(index: Int): String }
class ArgumentProto { @JvmField var nameId: Int = 0; @JvmField var value: ValueProto = ValueProto() }
enum class ValueType { BYTE, SHORT, INT, LONG, CHAR, FLOAT, DOUBLE, BOOLEAN, STRING, CLASS, ENUM, ANNOTATION, ARRAY }
class ValueProto {
    @JvmField var type: ValueType? = null
    @JvmField var arrayElementList: List<*> = emptyList<Any?>()
    @JvmField var flags: Int = 0
    @JvmField var intValue: Long = 0
    @JvmField var floatValue: Float = 0f
    @JvmField var doubleValue: Double = 0.0
    @JvmField var stringValue: Int = 0
    @JvmField var classId: Int = 0
    @JvmField var enumValueId: Int = 0
    @JvmField var annotation: AnnotationProto = AnnotationProto()
    @JvmField var arrayDimensionCount: Int = 0
}
interface q14 { fun A0(): TypeConstructor }
interface TypeConstructor { fun a(): Any? }
interface ModuleDescriptor { fun j(): Builtins }
interface Builtins {
    fun g(type: q14): q14
    fun f(): q14
}
class NotFoundClasses
interface ClassDescriptor {
    fun r(): Collection<Any?>
    fun m(): Any?
}
interface ClassConstructorDescriptor
interface CallableDescriptor { fun R(): List<Any?> }
interface Named { val name: Any? }
interface ValueParameterDescriptor
interface ValueDescriptor { fun b(): q14 }
enum class ClassKind { ANNOTATION_CLASS }
class AnnotationDescriptorImpl(@JvmField val type: Any?, @JvmField val arguments: Map<Any?, Any?>, @JvmField val source: Any?)
object SourceElement { @JvmField val NO_SOURCE: Any? = null }
object FqNames { @JvmField val kClass: Any? = null }
object MetadataFlags { @JvmField val IS_UNSIGNED: Any? = null }
/**
 * Always throws UnsupportedOperationException; kotlin-reflect returns the class found across
 * dependencies or a placeholder from NotFoundClasses.
 */
object FindClassInModule { @JvmStatic fun findNonGenericClassAcrossDependencies(module: ModuleDescriptor, classId: Any?, notFound: NotFoundClasses): ClassDescriptor = throw UnsupportedOperationException("kotlin-reflect descriptors are not part of this app") }
object MapsKt {
    @JvmStatic fun emptyMap(): Map<Any?, Any?> = kotlin.collections.emptyMap()
    @JvmStatic fun toMap(pairs: List<Any>): Map<Any?, Any?> = pairs.associate { (it as Pair<*, *>).first to it.second }
}
/**
 * isError, isKindOf and isConstructedFromGivenClass always answer false whatever the descriptor,
 * where kotlin-reflect inspects the descriptor.
 */
object ErrorUtils { @JvmStatic fun isError(descriptor: ClassDescriptor): Boolean = false }
object KotlinDescriptorUtils { @JvmStatic fun isKindOf(descriptor: ClassDescriptor, kind: ClassKind): Boolean = false }
object KotlinBuiltIns { @JvmStatic fun isConstructedFromGivenClass(descriptor: ClassDescriptor, name: Any?): Boolean = false }
object eb1 { @JvmStatic fun y(flag: Any?, flags: Int, message: String): Boolean = false }
object CollectionsKt {
    @JvmStatic fun singleOrNull(items: Collection<Any?>): Any? = items.singleOrNull()
    @JvmStatic fun toList(items: Collection<Any?>): List<Any?> = items.toList()
}

abstract class ConstantValue { open fun a(module: ModuleDescriptor): q14? = null }
class ArrayValue(@JvmField val a: List<*>) : ConstantValue()
class UnsignedValue(@JvmField val value: Any) : ConstantValue()
class ByteValue(@JvmField val value: Byte) : ConstantValue()
class ShortValue(@JvmField val value: Short) : ConstantValue()
class IntValue(@JvmField val value: Int) : ConstantValue()
class LongValue(@JvmField val value: Long) : ConstantValue()
class ck0(@JvmField val value: Char) : ConstantValue()
class FloatDoubleBooleanValue(@JvmField val value: Any) : ConstantValue()
class StringValue(@JvmField val value: String) : ConstantValue()
class KClassValue(@JvmField val classId: Any?, @JvmField val arrayDimensions: Int) : ConstantValue()
class EnumValue(@JvmField val classId: Any?, @JvmField val entry: Any?) : ConstantValue()
class AnnotationValue(@JvmField val value: AnnotationDescriptorImpl) : ConstantValue()
class TypedArrayValue(@JvmField val values: List<ConstantValue>, @JvmField val type: q14) : ConstantValue()
class ErrorValueWithMessage(@JvmField val message: String) : ConstantValue()

/** kotlin-reflect NameResolver.getClassId / getName (the merged ChatRoleStore's annotation deserializer). */
object NameResolverUtil {
    @JvmStatic
    fun getClassId(nameResolver: NameResolver, index: Int): Any? = nameResolver.getString(index)

    @JvmStatic
    fun getName(nameResolver: NameResolver, index: Int): Any? = nameResolver.getString(index)
}

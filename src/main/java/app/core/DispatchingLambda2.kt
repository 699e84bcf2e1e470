/*
 * Holds many small one-argument functions in one class, with `kind` picking the behaviour in
 * `invoke`. Each kind casts its argument to the type that kind expects and hands it to a helper:
 * `formatEntry` for map entries, `typeToString`, `className`, `describeJson` for descriptor
 * builders, `constrain` for layout constraints, and `extractColor` for colours. The companion
 * exposes one shared instance per kind, so callers pass a prebuilt function instead of allocating
 * one. The helpers switch on `kind` again, so the same helper can act differently depending on
 * which instance calls it.
 */
package app.core

import java.lang.reflect.Method
import java.util.Arrays

// Several lambdas share this class; `kind` selects which one an instance is.
class DispatchingLambda2(@JvmField val kind: Int) : LambdaBase(1), Function1<Any?, Any?> {

    /**
     * Renders an entry as `key=value` for kind 15, or `key:value` for other kinds. Both branches
     * require a `String` key.
     */
    fun formatEntry(entry: Map.Entry<*, *>): CharSequence = when (kind) {
        15 -> {
            val key = entry.key as String
            val value = entry.value
            // Arrays go through `Arrays.toString` so their contents appear instead of an identity
            // string. For example, an `IntArray` of 1 and 2 under key "k" gives "k=[1, 2]". A null
            // value throws at `!!`.
            val text = when (value) {
                is BooleanArray -> Arrays.toString(value)
                is CharArray -> Arrays.toString(value)
                is ByteArray -> Arrays.toString(value)
                is ShortArray -> Arrays.toString(value)
                is IntArray -> Arrays.toString(value)
                is FloatArray -> Arrays.toString(value)
                is LongArray -> Arrays.toString(value)
                is DoubleArray -> Arrays.toString(value)
                is Array<*> -> Arrays.toString(value)
                else -> value!!.toString()
            }
            "$key=$text"
        }
        else -> {
            // For these kinds the value must be a `MapValue`. The key is written by
            // `StringAppender.appendKey` before the colon, and the value is appended through its
            // `toString`.
            val key = entry.key as String
            val value = entry.value as MapValue
            buildString {
                StringAppender.appendKey(key, this)
                append(':')
                append(value)
            }
        }
    }

    fun typeToString(element: TypedElement): CharSequence = when (kind) {
        12 -> TypeRenderingUtils.renderType((element as TypedElementImpl).type)
        else -> TypeRenderingUtils.renderType((element as TypedElementImpl).type)
    }

    fun className(clazz: Class<*>): String = when (kind) {
        9 -> ClassNames.nameOf(clazz)
        else -> ClassNames.nameOf(clazz)
    }

    /**
     * Kind 18 leaves the builder untouched. Every other kind adds five named elements, and the
     * order of these calls is the order in which they are added to the builder.
     */
    fun describeJson(builder: SerialDescriptorBuilder) {
        when (kind) {
            18 -> return
            else -> {
                SerialDescriptorBuilder.addElement(
                    builder,
                    "JsonPrimitive",
                    LazyDescriptor(JsonElementSerializers.PRIMITIVE_DESCRIPTOR),
                )
                SerialDescriptorBuilder.addElement(
                    builder,
                    "JsonNull",
                    LazyDescriptor(JsonElementSerializers.NULL_DESCRIPTOR),
                )
                SerialDescriptorBuilder.addElement(
                    builder,
                    "JsonLiteral",
                    LazyDescriptor(JsonElementSerializers.LITERAL_DESCRIPTOR),
                )
                SerialDescriptorBuilder.addElement(
                    builder,
                    "JsonObject",
                    LazyDescriptor(JsonElementSerializers.OBJECT_DESCRIPTOR),
                )
                SerialDescriptorBuilder.addElement(
                    builder,
                    "JsonArray",
                    LazyDescriptor(JsonElementSerializers.ARRAY_DESCRIPTOR),
                )
            }
        }
    }

    /**
     * Each kind pins one or two edges of the constrained item to the matching parent edge with a
     * fixed margin. Kind 2 uses top 12 and start 20, kind 3 uses bottom 12 and end 24, kind 4 uses
     * top and end at 0, kind 5 uses bottom 15, and any other kind uses bottom 16.
     */
    fun constrain(constraintScope: ConstraintScope) {
        when (kind) {
            2 -> {
                AppUtils.addAnchoredConstraint(
                    constraintScope.top,
                    constraintScope.parent.top,
                    12f,
                    4,
                )
                AppUtils.addVerticalAnchor(
                    constraintScope.start,
                    constraintScope.parent.start,
                    20f,
                    4,
                )
            }
            3 -> {
                AppUtils.addAnchoredConstraint(
                    constraintScope.bottom,
                    constraintScope.parent.bottom,
                    12f,
                    4,
                )
                AppUtils.addVerticalAnchor(
                    constraintScope.end,
                    constraintScope.parent.end,
                    24f,
                    4,
                )
            }
            4 -> {
                AppUtils.addAnchoredConstraint(
                    constraintScope.top,
                    constraintScope.parent.top,
                    0f,
                    6,
                )
                AppUtils.addVerticalAnchor(
                    constraintScope.end,
                    constraintScope.parent.end,
                    0f,
                    6,
                )
            }
            5 -> {
                AppUtils.addAnchoredConstraint(
                    constraintScope.bottom,
                    constraintScope.parent.bottom,
                    15f,
                    4,
                )
            }
            else -> {
                AppUtils.addAnchoredConstraint(
                    constraintScope.bottom,
                    constraintScope.parent.bottom,
                    16f,
                    4,
                )
            }
        }
    }

    /**
     * Kind 0 reads the primary colour and every other kind reads the secondary one. `invoke` wraps
     * the returned `Long` in `ms0`.
     */
    fun extractColor(provider: ColorProvider): Long = when (kind) {
        0 -> provider.primaryColor()
        else -> provider.secondaryColor()
    }

    /**
     * An argument of the wrong type for this kind throws `ClassCastException` at the cast. Kinds
     * with no branch of their own, such as 21, fall to the final branch.
     */
    override fun invoke(arg: Any?): Any? = when (kind) {
        0 -> ms0(extractColor(arg as ColorProvider))
        1 -> ms0(extractColor(arg as ColorProvider))
        2 -> constrain(arg as ConstraintScope)
        3 -> constrain(arg as ConstraintScope)
        4 -> constrain(arg as ConstraintScope)
        5 -> constrain(arg as ConstraintScope)
        6 -> constrain(arg as ConstraintScope)
        7 -> ms0(androidx.compose.ui.graphics.a.l(zv7.overlayColor, (arg as ms0).colorValue))
        8 -> ClassNames.nameOf((arg as Method).returnType)
        9 -> className(arg as Class<*>)
        // Produces "<rendered descriptor> | <mapped property signature>", with the same renderer
        // and separator used by kind 11.
        10 -> buildString {
            val descriptor = arg as sw2
            append(yp1.defaultRenderer.render(descriptor))
            append(" | ")
            append(DescriptorMapper.mapPropertySignature(descriptor).asString())
        }
        11 -> buildString {
            val descriptor = arg as o46
            append(yp1.defaultRenderer.render(descriptor))
            append(" | ")
            append(DescriptorMapper.mapFunctionSignature(descriptor).asString())
        }
        12 -> typeToString(arg as TypedElement)
        13 -> typeToString(arg as TypedElement)
        14 -> className(arg as Class<*>)
        15 -> formatEntry(arg as Map.Entry<*, *>)
        // Returns the argument unchanged.
        16 -> arg
        17 -> {
            arg as Throwable
            null
        }
        18 -> describeJson(arg as SerialDescriptorBuilder)
        19 -> describeJson(arg as SerialDescriptorBuilder)
        20 -> formatEntry(arg as Map.Entry<*, *>)
        else -> Hashing.hash((arg as MapEntryHolder).key)
    }

    /**
     * There is one shared instance for each kind from 0 to 21 except 17. The field names follow
     * the behaviour of the matching `invoke` branch.
     */
    companion object {
        @JvmField val PRIMARY_COLOR = DispatchingLambda2(0)
        @JvmField val SECONDARY_COLOR = DispatchingLambda2(1)
        @JvmField val CONSTRAIN_TOP_START = DispatchingLambda2(2)
        @JvmField val CONSTRAIN_BOTTOM_END = DispatchingLambda2(3)
        @JvmField val CONSTRAIN_TOP_END = DispatchingLambda2(4)
        @JvmField val CONSTRAIN_BOTTOM_15 = DispatchingLambda2(5)
        @JvmField val CONSTRAIN_BOTTOM_16 = DispatchingLambda2(6)
        @JvmField val COMPOSITE_COLOR = DispatchingLambda2(7)
        @JvmField val RETURN_TYPE_NAME = DispatchingLambda2(8)
        @JvmField val CLASS_NAME = DispatchingLambda2(9)
        @JvmField val PROPERTY_SIGNATURE = DispatchingLambda2(10)
        @JvmField val FUNCTION_SIGNATURE = DispatchingLambda2(11)
        @JvmField val TYPE_NAME = DispatchingLambda2(12)
        @JvmField val ELEMENT_TYPE_NAME = DispatchingLambda2(13)
        @JvmField val TYPE_CLASS_NAME = DispatchingLambda2(14)
        @JvmField val ENTRY_TO_STRING = DispatchingLambda2(15)
        @JvmField val IDENTITY = DispatchingLambda2(16)
        @JvmField val EMPTY_DESCRIPTOR_BUILDER = DispatchingLambda2(18)
        @JvmField val JSON_ELEMENT_DESCRIPTOR = DispatchingLambda2(19)
        @JvmField val JSON_ENTRY_TO_STRING = DispatchingLambda2(20)
        @JvmField val HASH_ENTRY = DispatchingLambda2(21)
    }
}

/*
 * Converts ChatRole objects to and from JSON objects for Moshi, using one shared adapter per value
 * type. fromJson reads keys in any order into local variables and tracks which defaulted
 * constructor arguments arrived in a bit mask. If description, greeting and orderBy were all
 * present, it calls the primary constructor; otherwise it calls the default-argument constructor
 * through cached reflection. It then copies the five remaining fields onto the new object. toJson
 * writes all thirteen keys back in a fixed order.
 */
package com.tordevio.almetra.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ChatRoleJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChatRole>() {
    /**
     * selectName returns a position in this list, and the when branches in fromJson are numbered
     * to match. Reordering or inserting a key means renumbering those branches. The JSON key "id"
     * feeds roleId, and "role" feeds the role property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "type", "role","questionTemplate",
        "icon", "description", "greeting", "orderBy", "groupOrderBy", "extraGroup", "extraType",
        "extraOrderBy", "recommendState")

    /**
     * Shared by every Int field on both read and write, including orderBy, groupOrderBy, extraType
     * and extraOrderBy.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,emptySet(),
        "roleId")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")
    /**
     * Used for description and greeting, which fromJson reads without a null check, so those two
     * accept JSON null.
     */
    private val descriptionAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "description")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!,emptySet(),
        "recommendState")

    /**
     * Caches the reflectively looked-up default-argument constructor. Volatile makes a stored
     * value visible across threads. Two first calls racing only repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ChatRole>? = null

    override fun fromJson(reader: JsonReader): ChatRole {
        var roleId: Int? = null
        var type: String? = null
        var roleName: String? = null
        var icon: String? = null
        var questionTemplate: String? = null
        var description: String? = null
        var greeting: String? = null
        // Starts at 0 so newInstance always gets a non-null Int for the primitive slot. When the
        // key is absent, bit 0x80 stays set and the constructor's default replaces this 0.
        var orderBy: Int? = 0
        var groupOrderBy: Int? = null
        var extraGroup: String? = null
        var extraType: Int? = null
        var extraOrderBy: Int? = null
        var recommendState: Boolean? = null

        // Each set bit tells the default-argument constructor to use the default for that
        // parameter. Only bits 0x20, 0x40 and 0x80 (description, greeting and orderBy) are ever
        // cleared below.
        var mask: Int = 0xFFFFFFFF.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed with their values so that parsing continues.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null fails here at once. A key that is absent is caught later
                // by missingProperty.
                0 -> roleId = intAdapter.fromJson(reader)?: throw Util.unexpectedNull("roleId",
                    "id", reader)
                1 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                    "type", reader)
                2 -> roleName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("role",
                    "role", reader)
                3 -> questionTemplate = stringAdapter.fromJson(reader)?: throw Util.unexpectedNull("questionTemplate",
                    "questionTemplate", reader)
                4 -> icon = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("icon",
                    "icon", reader)
                5 -> {
                    // A JSON null is kept as null and still clears the bit, so the constructor
                    // default is not applied.
                    description = descriptionAdapter.fromJson(reader)
                    mask = mask and 0x00000020.inv()
                }
                6 -> {
                    greeting = descriptionAdapter.fromJson(reader)
                    mask = mask and 0x00000040.inv()
                }
                7 -> {
                    orderBy = intAdapter.fromJson(reader)?: throw Util.unexpectedNull("orderBy",
                        "orderBy", reader)
                    mask = mask and 0x00000080.inv()
                }
                8 -> groupOrderBy = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("groupOrderBy",
                    "groupOrderBy", reader)
                9 -> extraGroup = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("extraGroup",
                    "extraGroup", reader)
                10 -> extraType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("extraType",
                    "extraType", reader)
                11 -> extraOrderBy = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("extraOrderBy",
                    "extraOrderBy", reader)
                12 -> recommendState = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("recommendState",
                    "recommendState", reader)
            }
        }
        reader.endObject()
        // All defaulted properties present: call the primary constructor directly
        val localConstructor = if(mask == 0xFFFFFF1F.toInt()) {
            // orderBy!! cannot fail here, because this mask means branch 7 ran and that branch
            // already rejected null.
            ChatRole(
                roleId = roleId ?: throw Util.missingProperty("roleId", "id", reader),
                type = type ?: throw Util.missingProperty("type", "type", reader),
                role = roleName ?: throw Util.missingProperty("role", "role", reader),
                questionTemplate = questionTemplate ?: throw Util.missingProperty("questionTemplate",
                    "questionTemplate", reader),
                icon = icon ?: throw Util.missingProperty("icon", "icon", reader),
                description = description,
                greeting = greeting,
                orderBy = orderBy!!)
        } else {
            // The signature is the eight constructor parameters, then an Int for the mask, then
            // the marker type. newInstance passes the mask and null in those two slots.
            val localConstructor: Constructor<ChatRole> = this.constructorRef ?:
            ChatRole::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            // The required fields are still checked before instantiation, so a missing one fails
            // with the property and JSON key named.
            localConstructor.newInstance(
                roleId ?: throw Util.missingProperty("roleId", "id", reader),
                type ?: throw Util.missingProperty("type", "type", reader),
                roleName ?: throw Util.missingProperty("role", "role", reader),
                questionTemplate ?: throw Util.missingProperty("questionTemplate", "questionTemplate", reader),
                icon ?: throw Util.missingProperty("icon", "icon", reader),
                description, greeting, orderBy, mask, null,
                )
        }
        // These fields are not constructor parameters and are set afterwards. A key absent from
        // the JSON leaves the object's own initial value in place.
        localConstructor.apply {
            this.groupOrderBy = groupOrderBy ?: this.groupOrderBy
            this.extraGroup = extraGroup ?: this.extraGroup
            this.extraType = extraType ?: this.extraType
            this.extraOrderBy = extraOrderBy ?: this.extraOrderBy
            this.recommendState = recommendState ?: this.recommendState
        }
        return localConstructor
    }

    override fun toJson(writer: JsonWriter, value_: ChatRole?) {
        if (value_ == null) {
            // A null top-level value is rejected; callers wanting null output must wrap the
            // adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.roleId)

        writer.name("type")
        stringAdapter.toJson(writer, value_.type)

        writer.name("role")
        stringAdapter.toJson(writer, value_.role)

        writer.name("questionTemplate")
        stringAdapter.toJson(writer, value_.questionTemplate)

        writer.name("icon")
        stringAdapter.toJson(writer, value_.icon)

        writer.name("description")
        descriptionAdapter.toJson(writer, value_.description)

        writer.name("greeting")
        descriptionAdapter.toJson(writer, value_.greeting)

        writer.name("orderBy")
        intAdapter.toJson(writer, value_.orderBy)

        writer.name("groupOrderBy")
        intAdapter.toJson(writer, value_.groupOrderBy)

        writer.name("extraGroup")
        stringAdapter.toJson(writer, value_.extraGroup)

        writer.name("extraType")
        intAdapter.toJson(writer, value_.extraType)

        writer.name("extraOrderBy")
        intAdapter.toJson(writer, value_.extraOrderBy)

        writer.name("recommendState")
        booleanAdapter.toJson(writer, value_.recommendState)

        writer.endObject()
    }

    /**
     * Gives a label naming the adapted type, useful when debugging Moshi adapter lookups.
     */
    override fun toString(): String {
        return buildString(30) {
            append("GeneratedJsonAdapter(").append("ChatRole").append(')')
        }
    }
}

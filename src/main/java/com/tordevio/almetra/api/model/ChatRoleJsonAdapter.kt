package com.tordevio.almetra.api.model

import app.core.bt3
import app.core.d25
import app.core.b
import app.core.dr3
import app.core.ut3
import app.core.wy8
import app.core.yj8
import java.lang.reflect.Constructor

class ChatRoleJsonAdapter(
    moshi: d25
) : dr3<ChatRole>() {
    /**
     * Each key's position here is the index matched by the when branches below, so reordering or
     * inserting a key shifts every branch after it.
     */
    private val options: wy8 = wy8.x("id", "type", "role","questionTemplate",
        "icon", "description", "greeting", "orderBy", "groupOrderBy", "extraGroup", "extraType",
        "extraOrderBy", "recommendState")

    private val intAdapter: dr3<Int> = moshi.b(Int::class.javaPrimitiveType!!,emptySet(),
        "roleId")
    private val stringAdapter: dr3<String> = moshi.b(String::class.java, emptySet(), "type")
    private val descriptionAdapter: dr3<String> = moshi.b(String::class.java, emptySet(), "description")
    private val booleanAdapter: dr3<Boolean> = moshi.b(Boolean::class.javaPrimitiveType!!,emptySet(),
        "recommendState")

    /**
     * Looked up once and reused. Concurrent first calls may each look it up, and whichever result
     * is stored last is kept.
     */
    @Volatile
    private var constructorRef: Constructor<ChatRole>? = null

    override fun b(reader: bt3): ChatRole {
        var roleId: Int? = null
        var type: String? = null
        var roleName: String? = null
        var icon: String? = null
        var questionTemplate: String? = null
        var description: String? = null
        var greeting: String? = null
        // Starting at 0 means the orderBy!! below cannot fail. Whether the JSON value or the
        // default is used depends on the mask bit, not on this value.
        var orderBy: Int? = 0
        var groupOrderBy: Int? = null
        var extraGroup: String? = null
        var extraType: Int? = null
        var extraOrderBy: Int? = null
        var recommendState: Boolean? = null

        // Every bit starts set. Clearing bit n marks constructor parameter n as supplied; bits 5,
        // 6 and 7 are description, greeting and orderBy.
        var mask: Int = 0xFFFFFFFF.toInt()
        reader.b()
        while (reader.y()) {
            when (reader.Y(options)) {
                -1 -> {
                    reader.Z()
                    reader.a0()
                }
                // A JSON null for a required key throws here. A key that never appears throws only
                // after the loop.
                0 -> roleId = intAdapter.b(reader)?: throw yj8.j("roleId",
                    "id", reader)
                1 -> type = stringAdapter.b(reader) ?: throw yj8.j("type",
                    "type", reader)
                2 -> roleName = stringAdapter.b(reader) ?: throw yj8.j("role",
                    "role", reader)
                3 -> questionTemplate = stringAdapter.b(reader)?: throw yj8.j("questionTemplate",
                    "questionTemplate", reader)
                4 -> icon = stringAdapter.b(reader) ?: throw yj8.j("icon",
                    "icon", reader)
                5 -> {
                    // A JSON null is accepted here and still counts as supplied.
                    description = descriptionAdapter.b(reader)
                    mask = mask and 0x00000020.inv()
                }
                6 -> {
                    greeting = descriptionAdapter.b(reader)
                    mask = mask and 0x00000040.inv()
                }
                7 -> {
                    orderBy = intAdapter.b(reader)?: throw yj8.j("orderBy",
                        "orderBy", reader)
                    mask = mask and 0x00000080.inv()
                }
                8 -> groupOrderBy = intAdapter.b(reader) ?: throw yj8.j("groupOrderBy",
                    "groupOrderBy", reader)
                9 -> extraGroup = stringAdapter.b(reader) ?: throw yj8.j("extraGroup",
                    "extraGroup", reader)
                10 -> extraType = intAdapter.b(reader) ?: throw yj8.j("extraType",
                    "extraType", reader)
                11 -> extraOrderBy = intAdapter.b(reader) ?: throw yj8.j("extraOrderBy",
                    "extraOrderBy", reader)
                12 -> recommendState = booleanAdapter.b(reader) ?: throw yj8.j("recommendState",
                    "recommendState", reader)
            }
        }
        reader.r()
        // All defaulted properties present: call the primary constructor directly
        val localConstructor = if(mask == 0xFFFFFF1F.toInt()) {
            ChatRole(
                roleId = roleId ?: throw yj8.e("roleId", "id", reader),
                type = type ?: throw yj8.e("type", "type", reader),
                role = roleName ?: throw yj8.e("role", "role", reader),
                questionTemplate = questionTemplate ?: throw yj8.e("questionTemplate",
                    "questionTemplate", reader),
                icon = icon ?: throw yj8.e("icon", "icon", reader),
                description = description,
                greeting = greeting,
                orderBy = orderBy!!)
        } else {
            // This is the Kotlin default-argument constructor: the eight values, then the mask,
            // then a trailing marker parameter.
            val localConstructor: Constructor<ChatRole> = this.constructorRef ?:
            ChatRole::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                yj8.c,
                ).also { this.constructorRef = it }
            // If orderBy is absent, 0 is passed but bit 7 stays set, so the declared default is
            // used instead.
            localConstructor.newInstance(
                roleId ?: throw yj8.e("roleId", "id", reader),
                type ?: throw yj8.e("type", "type", reader),
                roleName ?: throw yj8.e("role", "role", reader),
                questionTemplate ?: throw yj8.e("questionTemplate", "questionTemplate", reader),
                icon ?: throw yj8.e("icon", "icon", reader),
                description, greeting, orderBy, mask, null,
                )
        }
        // These five are applied only when present in the JSON. A missing key keeps whatever the
        // constructor set.
        localConstructor.apply {
            this.groupOrderBy = groupOrderBy ?: this.groupOrderBy
            this.extraGroup = extraGroup ?: this.extraGroup
            this.extraType = extraType ?: this.extraType
            this.extraOrderBy = extraOrderBy ?: this.extraOrderBy
            this.recommendState = recommendState ?: this.recommendState
        }
        return localConstructor
    }

    /**
     * All thirteen keys are always written in a fixed order. A null ChatRole throws rather than
     * writing null.
     */
    override fun f(writer: ut3, value_: ChatRole?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.b()
        writer.r("id")
        intAdapter.f(writer, value_.roleId)

        writer.r("type")
        stringAdapter.f(writer, value_.type)

        writer.r("role")
        stringAdapter.f(writer, value_.role)

        writer.r("questionTemplate")
        stringAdapter.f(writer, value_.questionTemplate)

        writer.r("icon")
        stringAdapter.f(writer, value_.icon)

        writer.r("description")
        descriptionAdapter.f(writer, value_.description)

        writer.r("greeting")
        descriptionAdapter.f(writer, value_.greeting)

        writer.r("orderBy")
        intAdapter.f(writer, value_.orderBy)

        writer.r("groupOrderBy")
        intAdapter.f(writer, value_.groupOrderBy)

        writer.r("extraGroup")
        stringAdapter.f(writer, value_.extraGroup)

        writer.r("extraType")
        intAdapter.f(writer, value_.extraType)

        writer.r("extraOrderBy")
        intAdapter.f(writer, value_.extraOrderBy)

        writer.r("recommendState")
        booleanAdapter.f(writer, value_.recommendState)

        writer.e()
    }

    override fun toString(): String {
        return buildString(30) {
            append("GeneratedJsonAdapter(").append("ChatRole").append(')')
        }
    }
}

/*
 * A simple type backed by a constructor, arguments, a nullability flag and a member scope.
 * Refinement delegates to refinedTypeFactory and falls back to this instance when the factory
 * returns null. The init check rejects a member scope that is an a72 but not an l38.
 */
package app.core

import app.core.a72
import app.core.bi8
import app.core.ca7
import app.core.l38
import app.core.lb8
import app.core.pu4
import app.core.q14
import app.core.sb8
import app.core.wc5
import app.core.y14
import app.core.z97

class RefinableSimpleType(
    private val typeConstructor: sb8,
    private val arguments: List<*>,
    private val isMarkedNullable: Boolean,
    private val memberScope: pu4,
    private val refinedTypeFactory: (y14) -> z97?,
) : z97() {

    init {
        check(!(memberScope is a72 && memberScope !is l38)) {
            "SimpleTypeImpl should not be created for error type: $memberScope\n$typeConstructor"
        }
    }

    override fun A0(): sb8 {
        return typeConstructor
    }

    override fun B0(): Boolean {
        return isMarkedNullable
    }

    override fun C0(kotlinTypeRefiner: y14): q14 {
        return refinedTypeFactory(kotlinTypeRefiner) ?: this
    }

    override fun F0(kotlinTypeRefiner: y14): bi8 {
        return refinedTypeFactory(kotlinTypeRefiner) ?: this
    }

    /**
     * Returns this when the nullability already matches; otherwise wraps this in wc5, with 1 for
     * nullable and 0 for not nullable.
     */
    override fun H0(nullable: Boolean): z97 {
        return if (nullable == this.isMarkedNullable) {
            this
        } else if (nullable) {
            wc5(this, 1)
        } else {
            wc5(this, 0)
        }
    }

    /**
     * Non-empty attributes give a ca7 wrapper around this, while z0 of this class always returns
     * lb8.i.
     */
    override fun I0(newAttributes: lb8): z97 {
        return if (newAttributes.isEmpty()) {
            this
        } else ca7(this, newAttributes)
    }

    override fun P(): pu4 {
        return memberScope
    }

    override fun y0(): List<*> {
        return arguments
    }

    override fun z0(): lb8 {
        return lb8.i
    }
}

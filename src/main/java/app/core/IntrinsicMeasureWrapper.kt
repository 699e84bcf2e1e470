/*
 * Wraps a measurable fm3 together with a min/max enum and a width/height enum, drawn from one of
 * three enum pairs. The constructor used fixes kind at 0, 1 or 2. M, b, k, l and y forward
 * straight to measurable for every kind. Only o reads the enums: it turns constraints into a tj2
 * that is built from one of measurable's four queries, with kind passed as the third argument.
 */
package app.core

import app.core.fm3
import app.core.gc5
import app.core.hc5
import app.core.hm3
import app.core.jq4
import app.core.k31
import app.core.km3
import app.core.kq4
import app.core.qp4
import app.core.tj2
import app.core.zt5

class IntrinsicMeasureWrapper : qp4 {

    // Selects which pair of minMax/widthHeight enum types this wrapper was built with
    val kind: Int
    /**
     * Receives every call; the wrapper adds no logic of its own to M, b, k, l or y.
     */
    val measurable: fm3
    /**
     * Checked only against the Max constant of the enum that matches kind; any other value selects
     * the k or M query in o.
     */
    val minMax: Enum<*>
    /**
     * Checked only against the Width constant of the matching enum; any other value takes the
     * branch built on k31.h(constraints).
     */
    val widthHeight: Enum<*>

    /**
     * Pairs hm3 with km3 and sets kind to 0, so o compares against hm3.Max and km3.Width.
     */
    constructor(
        measurable: fm3,
        minMax: hm3,
        widthHeight: km3
    ) {
        this.kind = 0
        this.measurable = measurable
        this.minMax = minMax
        this.widthHeight = widthHeight
    }

    /**
     * Pairs jq4 with kq4 and sets kind to 1, so o compares against jq4.Max and kq4.Width.
     */
    constructor(
        measurable: fm3,
        minMax: jq4,
        widthHeight: kq4
    ) {
        this.kind = 1
        this.measurable = measurable
        this.minMax = minMax
        this.widthHeight = widthHeight
    }

    /**
     * Pairs gc5 with hc5 and sets kind to 2, so o compares against gc5.Max and hc5.Width.
     */
    constructor(
        measurable: fm3,
        minMax: gc5,
        widthHeight: hc5
    ) {
        this.kind = 2
        this.measurable = measurable
        this.minMax = minMax
        this.widthHeight = widthHeight
    }

    /**
     * Every branch makes the same call; kind makes a difference only in o.
     */
    override fun M(size: Int): Int {
        return when (kind) {
            0 -> measurable.M(size)
            1 -> measurable.M(size)
            else -> measurable.M(size)
        }
    }

    override fun b(size: Int): Int {
        return when (kind) {
            0 -> measurable.b(size)
            1 -> measurable.b(size)
            else -> measurable.b(size)
        }
    }

    override fun k(size: Int): Int {
        return when (kind) {
            0 -> measurable.k(size)
            1 -> measurable.k(size)
            else -> measurable.k(size)
        }
    }

    override fun l(size: Int): Int {
        return when (kind) {
            0 -> measurable.l(size)
            1 -> measurable.l(size)
            else -> measurable.l(size)
        }
    }

    override fun y(): Any? {
        return when (kind) {
            0 -> measurable.y()
            1 -> measurable.y()
            else -> measurable.y()
        }
    }

    /**
     * For Width, the first tj2 argument is l (Max) or k (otherwise) applied to k31.g(constraints),
     * and the second is k31.g(constraints) itself. For anything else, the first argument is
     * k31.h(constraints), and the second is b (Max) or M applied to that same value.
     */
    override fun o(constraints: Long): zt5 {
        return when (kind) {
            0 -> {
                // Example: with kind 0, Width, Max and k31.g(constraints) equal to 100, the result
                // is tj2(measurable.l(100), 100, 0).
                if (widthHeight == km3.Width) {
                    tj2(
                        if (minMax == hm3.Max) {
                            measurable.l(k31.g(constraints))
                        } else {
                            measurable.k(k31.g(constraints))
                        },
                        k31.g(constraints),
                        0
                    )
                } else {
                    tj2(
                        k31.h(constraints),
                        if (minMax == hm3.Max) {
                            measurable.b(k31.h(constraints))
                        } else {
                            measurable.M(k31.h(constraints))
                        },
                        0
                    )
                }
            }
            // Mirrors the kind 0 branch, but tests the jq4 and kq4 constants, because those were
            // the types given to this constructor.
            1 -> {
                if (widthHeight == kq4.Width) {
                    tj2(
                        if (minMax == jq4.Max) {
                            measurable.l(k31.g(constraints))
                        } else {
                            measurable.k(k31.g(constraints))
                        },
                        k31.g(constraints),
                        1
                    )
                } else {
                    tj2(
                        k31.h(constraints),
                        if (minMax == jq4.Max) {
                            measurable.b(k31.h(constraints))
                        } else {
                            measurable.M(k31.h(constraints))
                        },
                        1
                    )
                }
            }
            else -> {
                // Reached only for kind 2, since the three constructors set kind to 0, 1 or 2.
                if (widthHeight == hc5.Width) {
                    tj2(
                        if (minMax == gc5.Max) {
                            measurable.l(k31.g(constraints))
                        } else {
                            measurable.k(k31.g(constraints))
                        },
                        k31.g(constraints),
                        2
                    )
                } else {
                    tj2(
                        k31.h(constraints),
                        if (minMax == gc5.Max) {
                            measurable.b(k31.h(constraints))
                        } else {
                            measurable.M(k31.h(constraints))
                        },
                        2
                    )
                }
            }
        }
    }
}

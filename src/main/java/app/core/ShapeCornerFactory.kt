/*
 * Top-level builders for a CornerShape that take corners in the order top-left, top-right,
 * bottom-right, bottom-left, either as percentages through CornerSizes.percent or as fixed sizes
 * through FixedCornerSize; JvmName exposes them to Java as ShapeCornerFactory.
 */
@file:JvmName("ShapeCornerFactory")

package app.core

/**
 * Fifty percent on all four corners.
 */
val DEFAULT_CORNERS = uniformPercentCorners(50)

fun uniformPercentCorners(percent: Int): CornerShape {
    val corner = CornerSizes.percent(percent)

    return CornerShape(
        corner,
        corner,
        corner,
        corner
    )
}

/**
 * Any corner left out is 0 percent.
 */
fun cornersWithDefaults(
    topLeftPercent: Int = 0,
    topRightPercent: Int = 0,
    bottomRightPercent: Int = 0,
    bottomLeftPercent: Int = 0
): CornerShape {
    return CornerShape(
        CornerSizes.percent(topLeftPercent),
        CornerSizes.percent(topRightPercent),
        CornerSizes.percent(bottomRightPercent),
        CornerSizes.percent(bottomLeftPercent)
    )
}

fun uniformDpCorners(dp: Float): CornerShape {
    val corner = FixedCornerSize(dp)

    return CornerShape(
        corner,
        corner,
        corner,
        corner
    )
}

fun dpCorners(
    topLeft: Float,
    topRight: Float,
    bottomRight: Float,
    bottomLeft: Float
): CornerShape {
    return CornerShape(
        FixedCornerSize(topLeft),
        FixedCornerSize(topRight),
        FixedCornerSize(bottomRight),
        FixedCornerSize(bottomLeft)
    )
}

/*
 * Builds a DensityCalculator from DensityConstants.base and the given density, exposed as
 * delegate.
 */
package app.core

class DensityHolder(density: Density) : DensityDependent {
    val delegate = DensityCalculator(DensityConstants.base, density)
}

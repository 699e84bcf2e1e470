/*
 * Memoizes a Path built from density and constraints: the calculation reruns only on the first
 * call or when the constraints or the density's scalar value differ from the last call's, and
 * otherwise the stored Path is returned unchanged.
 */
package app.core

import androidx.compose.ui.graphics.Path
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density

class DensityCachedFunction(private val calculation: (Density, Constraints) -> Path) :
    (Density, Constraints) -> Path {
    private var density = 0.0f
    private var constraints: Constraints = Constraints()
    private var cachedResult: Path? = null
    override fun invoke(density: Density, constraints: Constraints): Path {
        val result = this.cachedResult
        if (result == null || constraints != this.constraints || density.density != this.density) {
            this.constraints = constraints
            this.density = density.density
            this.cachedResult = calculation.invoke(density, constraints)
        }
        return cachedResult!!
    }
}

/*
 * Holds a DensityHolder and exposes it typed as a FloatDecaySpec.
 */
package app.core

class FloatDecaySpecWrapper(floatDecaySpec: DensityHolder) {

    val floatDecaySpec: FloatDecaySpec = floatDecaySpec
}

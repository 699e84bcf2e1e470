/*
 * Maps one float to another through its single interpolate method.
 */
package app.core;

public interface FloatTransform {

    float interpolate(float inVal);
}

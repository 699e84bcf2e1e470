/*
 * A mutable Int holder that starts at zero.
 */
package app.core

class IntBox(@JvmField var value: Int = 0)

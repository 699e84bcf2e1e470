/*
 * Pairs an integer id with a name; holds no behaviour.
 */
package app.core

class NamedValue(val id: Int, val name: String)

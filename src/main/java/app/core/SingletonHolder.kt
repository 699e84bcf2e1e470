/*
 * Declares a single stateless object instance with no members.
 */
package app.core

object SingletonHolder

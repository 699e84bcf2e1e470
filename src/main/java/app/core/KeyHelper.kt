/*
 * An empty class with no state or behavior.
 */
package app.core

class KeyHelper

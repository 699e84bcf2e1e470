/*
 * A checked exception that declares no fields or constructors of its own.
 */
package app.core;

public final class ConfigException extends Exception {
}

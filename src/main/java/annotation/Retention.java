/*
 * Enumerates three retention levels, declared in order: runtime, binary and source.
 */
package annotation;

public enum Retention {

	RUNTIME,
	BINARY,
	SOURCE;
}

/*
 * Three sentence-position constants: beginning, middle, and after a dot.
 */
package text.segment;

public enum SentencePosition {
    BEGINNING,
    MIDDLE,
    AFTER_DOT
}

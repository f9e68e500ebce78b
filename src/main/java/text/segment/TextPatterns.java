/*
 * Holds one shared Regex matching a single character that is neither a Unicode letter nor an ASCII
 * digit.
 */
package text.segment;

import kotlin.text.Regex;

import org.jetbrains.annotations.NotNull;

public final class TextPatterns {
    @NotNull
    public static final Regex nonLetterOrDigit = new Regex("[^\\p{L}\\p{Digit}]");
}

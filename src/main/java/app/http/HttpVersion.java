/*
 * Holds an HTTP major and minor version, 1.1 by default, which can be parsed from text of the form
 * HTTP/x.y and printed back the same way.
 */
package app.http;

public final class HttpVersion {
    public int major;
    public int minor;

    public HttpVersion() {
        this.major = 1;
        this.minor = 1;
    }

    /** Разбирает строку вида HTTP/x.y; при иной форме версия остаётся 0.0 */
    public HttpVersion(String string) {
        if (string.startsWith("HTTP/") && string.length() > 7) {
            int major;
            int minor;
            // Reads one character after the slash and one two places further on, so HTTP/1.0 gives
            // 1 and 0. Only single digits are read, and a non-digit in either place throws
            // NumberFormatException.
            major = Integer.parseInt(string.substring(string.indexOf('/') + 1, string.indexOf('/') + 2));
            minor = Integer.parseInt(string.substring(string.indexOf('/') + 3, string.indexOf('/') + 4));

            this.major = major;
            this.minor = minor;
        }
    }

    @Override
    public final String toString() {
        return "HTTP/" + this.major + '.' + this.minor;
    }
}

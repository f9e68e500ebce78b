/*
 * Static helpers that build strings through StringBuilder. appendAll appends four strings in order
 * to the caller's builder, and each concat returns its two arguments joined.
 */
package androidx.activity;

public final class StringHelper {
  public static void appendAll(StringBuilder builder, String s, String s1, String s2, String s3) {
    builder.append(s);
    builder.append(s1);
    builder.append(s2);
    builder.append(s3);
  }

  public static String concat(String s, int i) {
    return (new StringBuilder(s)).append(i).toString();
  }

  public static String concat(String s, String s1) {
    return (new StringBuilder(s)).append(s1).toString();
  }

  /** Always throws a NullPointerException. */
  public static void throwNull(Object obj) {
    throw null;
  }
}

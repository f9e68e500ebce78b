/*
 * Small stateless helpers for string building, integer arithmetic and exceptions, each called
 * directly and independent of the others, so call order does not matter.
 */
package androidx.activity

import android.content.SharedPreferences

/**
 * Short code sequences that the shrinker outlined from several callers into one shared place.
 */
object OutlineHelper {
  @JvmStatic
  fun storedStringLength(
    preferences: SharedPreferences,
    key: String?,
    defaultValue: String?
  ): Int {
    // The !! turns a null result, such as a missing key with a null default, into a
    // NullPointerException rather than a length.
    return preferences.getString(key, defaultValue)!!.length
  }
  @JvmStatic
  fun concatNumber(capacity: Int, text: String?, number: Int): String {
    // The capacity only presizes the buffer, and a null text is appended as "null", so
    // concatNumber(8, null, 5) returns "null5".
    val sb = StringBuilder(capacity)
    sb.append(text)
    sb.append(number)
    return sb.toString()
  }
  @JvmStatic
  fun concatLong(prefix: String, value: Long): String {
    val sb = StringBuilder(prefix)
    sb.append(value)
    return sb.toString()
  }
  @JvmStatic
  fun appendThree(builder: StringBuilder, first: String?, second: String?, third: String?): String {
    // Appends into the caller's builder, so its existing contents lead the result and the builder
    // stays changed after the call.
    builder.append(first)
    builder.append(second)
    builder.append(third)
    return builder.toString()
  }
  @JvmStatic
  fun printTraceAndStartBuilder(text: String, exception: Exception): StringBuilder {
    // The trace is printed before the builder is returned, and the exception is not rethrown.
    val builder = StringBuilder(text)
    exception.printStackTrace()
    return builder
  }
  @JvmStatic
  fun scaleAndOffset(value: Int, factor: Int, divisor: Int, offset: Int): Int {
    // Integer division truncates, so scaleAndOffset(10, 3, 4, 1) = 30 / 4 + 1 = 8. A zero divisor throws
    // ArithmeticException.
    return (value * factor) / divisor + offset
  }

  /** Always throws a [NullPointerException]. */
  @JvmStatic
  fun throwNullPointer(target: Any?, start: Int, end: Int, step: Int) {
    throw NullPointerException()
  }
}

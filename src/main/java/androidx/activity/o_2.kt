package androidx.activity

import android.content.SharedPreferences

object o_2 {
  @JvmStatic
  fun b(
    preferences: SharedPreferences,
    key: String?,
    defaultValue: String?
  ): Int {
    // Throws NullPointerException when both the stored value and defaultValue are null.
    return preferences.getString(key, defaultValue)!!.length
  }
  @JvmStatic
  fun c(capacity: Int, text: String?, number: Int): String {
    val sb = StringBuilder(capacity)
    sb.append(text)
    sb.append(number)
    return sb.toString()
  }
  @JvmStatic
  fun d(prefix: String, value: Long): String {
    val sb = StringBuilder(prefix)
    sb.append(value)
    return sb.toString()
  }
  @JvmStatic
  fun e(builder: StringBuilder, first: String?, second: String?, third: String?): String {
    builder.append(first)
    builder.append(second)
    builder.append(third)
    return builder.toString()
  }
  @JvmStatic
  fun f(text: String, exception: Exception): StringBuilder {
    val builder = StringBuilder(text)
    exception.printStackTrace()
    return builder
  }
  @JvmStatic
  fun a(value: Int, factor: Int, divisor: Int, offset: Int): Int {
    // Integer division truncates, so a(10, 3, 4, 1) = 30 / 4 + 1 = 8. A zero divisor throws
    // ArithmeticException.
    return (value * factor) / divisor + offset
  }

  /** Always throws a [NullPointerException]. */
  @JvmStatic
  fun g(target: Any?, start: Int, end: Int, step: Int) {
    throw NullPointerException()
  }
}

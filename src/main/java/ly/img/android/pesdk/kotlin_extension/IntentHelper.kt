/*
 * Reads and writes Intent extras by picking the typed getter or putExtra overload from the
 * lowercased simple name of a runtime class. Classes with no matching name fall back to a
 * Parcelable check and then a Serializable check. read and write use the same order of cases, so a
 * value written with a class is read back through the same branch when given that class. Any class
 * that matches no case makes either method throw IllegalArgumentException.
 */
package ly.img.android.pesdk.kotlin_extension

import android.content.Intent
import android.os.Parcelable
import java.io.Serializable
import java.util.Locale
import kotlin.reflect.KClass

object IntentHelper {
  @JvmStatic
  @Suppress("UNCHECKED_CAST")
  fun <T> read(intent: Intent, id: String, typeClass: KClass<*>): T? {
    // Lowercasing with the root locale lets primitive and boxed names both match, for example
    // "int" and "Integer", whatever the device language.
    val simpleName = typeClass.java.simpleName.lowercase(Locale.ROOT)

    // If the key holds a value of another type, the typed getters below return their defaults, for
    // example -1 for an int.
    if (intent.hasExtra(id)) {
      return when (simpleName) {
        "boolean" -> intent.getBooleanExtra(id, false)
        "byte" -> intent.getByteExtra(id, -1)
        "short" -> intent.getShortExtra(id, -1)
        "int", "integer" -> intent.getIntExtra(id, -1)
        "long" -> intent.getLongExtra(id, -1)
        "char" -> intent.getCharExtra(id, ' ')
        "double" -> intent.getDoubleExtra(id, Double.NaN)
        "float" -> intent.getFloatExtra(id, Float.NaN)
        else -> when {
          // isAssignableFrom also accepts implementing classes, so any Parcelable type takes this
          // branch before Serializable is checked.
          Parcelable::class.java.isAssignableFrom(typeClass.java) -> {
            val result = intent.getParcelableExtra<Parcelable>(id)
            @Suppress("UNCHECKED_CAST")
            if (result == null) result else result as T?
          }
          Serializable::class.java.isAssignableFrom(typeClass.java) -> {
            val result = intent.getSerializableExtra(id)
            @Suppress("UNCHECKED_CAST")
            if (result == null) result else result as T?
          }
          else -> throw IllegalArgumentException()
        }
      } as T?
    }
    // Reached only when the intent has no extra under this key.
    return null
  }

  @JvmStatic
  fun <T> write(intent: Intent, id: String, typeClass: KClass<*>, value: T) {
    val simpleName = typeClass.java.simpleName.lowercase(Locale.ROOT)

    when (simpleName) {
      "boolean" -> intent.putExtra(id, value as Boolean)
      "byte" -> intent.putExtra(id, value as Byte)
      "short" -> intent.putExtra(id, value as Short)
      "int", "integer" -> intent.putExtra(id, value as Int)
      "long" -> intent.putExtra(id, value as Long)
      "char" -> intent.putExtra(id, value as Char)
      "double" -> intent.putExtra(id, value as Double)
      "float" -> intent.putExtra(id, value as Float)
      else -> when {
        // Parcelable is tested first, as in read, so a class that is both is stored as Parcelable.
        Parcelable::class.java.isAssignableFrom(typeClass.java) ->
          intent.putExtra(id, value as Parcelable?)
        Serializable::class.java.isAssignableFrom(typeClass.java) ->
          intent.putExtra(id, value as Serializable?)
        else -> throw IllegalArgumentException()
      }
    }
  }
}

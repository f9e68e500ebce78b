package ralterio

import kotlin.reflect.KProperty

/**
 * Holds the value of a delegated property and is told before the value is replaced.
 *
 * @param V the type of property value.
 * @param initialValue the initial value of delegated property.
 */
abstract class NotifyingProperty<V>(initialValue: V) {
  /**
   * Writing value directly skips beforeChange.
   */
  var value = initialValue

  /**
   * Called before a new value is stored; the property still holds its old value.
   */
  open fun beforeChange(property: KProperty<*>) {}

  /**
   * thisRef is ignored; every owner reads the same stored value.
   */
  fun getValue(thisRef: Any?, property: KProperty<*>): V = value
  fun setValue(property: KProperty<*>, value: V) {
    beforeChange(property)
    this.value = value
  }
}

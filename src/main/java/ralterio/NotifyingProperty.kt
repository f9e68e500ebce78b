package ralterio

import reflection.PropertyInfo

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
  open fun beforeChange(property: PropertyInfo<*>) {}

  /**
   * thisRef is ignored; every owner reads the same stored value.
   */
  fun getValue(thisRef: Any?, property: PropertyInfo<*>): V = value
  fun setValue(property: PropertyInfo<*>, value: V) {
    beforeChange(property)
    this.value = value
  }
}

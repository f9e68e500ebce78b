/*
 * Plain key and string value pair with data-class equality and copying.
 */
package app.analytics3

data class Trait(val key: String, val value: String)

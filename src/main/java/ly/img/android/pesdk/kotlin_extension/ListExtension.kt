/*
 * Calls the block only for list elements that are instances of Type.
 */
package ly.img.android.pesdk.kotlin_extension

inline fun <reified Type> List<*>.forEachWithType(block: (item: Type) -> Unit) {
  forEach { if (it is Type) block(it) }
}

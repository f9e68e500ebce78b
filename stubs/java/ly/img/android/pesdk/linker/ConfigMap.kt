// Stand-in for the photo editor library (not served): a map of configs (assets, panels, titles) by id.
package ly.img.android.pesdk.linker

/** Something a ConfigMap can hold: it has an id. */
interface ConfigItem {
  val id: String
}

open class ConfigMap<T>(val configType: Class<out T>) : Iterable<T> {
  private val items = LinkedHashMap<String, T>()

  private fun idOf(item: T): String = (item as ConfigItem).id

  /** Adds the item unless one with its id is there already. */
  fun add(item: T): ConfigMap<T> = apply { items.putIfAbsent(idOf(item), item) }

  fun addOrReplace(item: T): ConfigMap<T> = apply { items[idOf(item)] = item }

  operator fun get(id: String?): T? = id?.let { items[it] }

  val size: Int get() = items.size

  override fun iterator(): Iterator<T> = items.values.toList().iterator()
}

// Stand-in for the photo editor library (not served): a list of items that have ids.
package ly.img.android.pesdk.ui.utils

import android.os.Parcel
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem

open class DataSourceIdItemList<T : AbstractIdItem> : ArrayList<T> {
  constructor() : super()
  constructor(items: Collection<T>) : super(items)

  /** Replaces the contents. */
  fun set(items: Collection<T>) {
    clear()
    addAll(items)
  }

  fun findById(id: String): T? = firstOrNull { it.id == id }

  companion object {
    @JvmStatic
    fun <T : AbstractIdItem> createTypedDataSourceIdItemList(parcel: Parcel, loader: ClassLoader?): DataSourceIdItemList<T> {
      val list = DataSourceIdItemList<T>()
      @Suppress("UNCHECKED_CAST")
      parcel.readList(list as MutableList<Any?>, loader)
      return list
    }
  }
}

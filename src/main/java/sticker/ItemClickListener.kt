package sticker

/** Told which item of a list was tapped. */
interface ItemClickListener<T> {
    fun onItemClick(item: T)
}

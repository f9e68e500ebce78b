package sticker

/** Told which result of a list was tapped, and which one is to be taken out of it. */
interface ItemListener<T> {
    fun onItemClick(position: Int, data: T)

    fun onRemoveLayout(data: T) {}
}

/*
 * Moves the adapter's selection to a given index, redrawing old and new rows.
 */
package app.creator.overlay

class MarkSelectedReference(private val adapter: OverlayAdapter) : (Int) -> Unit{
    override fun invoke(p1: Int) {
        adapter.notifyItemChanged(adapter.selectedIndex)
        adapter.selectedIndex=p1
        adapter.notifyItemChanged(p1)
    }
}

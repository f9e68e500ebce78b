package app.view.extensions

import android.view.View
import android.view.ViewGroup

class ViewGroupSequence(val group: ViewGroup) : Sequence<View> {
    /**
     * Each call makes a new ViewIterator, so the sequence can be walked more than once.
     */
    override fun iterator(): Iterator<View> {
        return ViewIterator(group)
    }
}

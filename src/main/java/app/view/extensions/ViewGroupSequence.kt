package app.view.extensions

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children

class ViewGroupSequence(val group: ViewGroup) : Sequence<View> {
    /**
     * Each call makes a new iterator over the children, so the sequence can be walked more than once.
     */
    override fun iterator(): Iterator<View> {
        return group.children.iterator()
    }
}

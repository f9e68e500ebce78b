/*
 * Each invocation builds a new e_2 from the stored fragment and a fresh DiffCallback.
 */
package app.factory

import androidx.recyclerview.widget.e_2
import diff.DiffCallback

class ListAdapterFactory(val source: AddOrPickFriendFragment) : () -> Any {
    override fun invoke(): Any =
            e_2(source, DiffCallback(0))
}

/*
 * A single click handler used by two adapters and chosen by kind. Kind 0 passes the tapped image
 * to ImageChatAdapter's clickListener. Any other kind reports the row as toggled on to an
 * UnselectedParamAdapter's listener and redraws all of its rows.
 */
package image.chat

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.registration.ui.UnselectedParamAdapter

class ItemClickListener : View.OnClickListener {
    private var owner: RecyclerView.Adapter<*>? = null
    private var position: Int = 0
    // 0: click on an image chat item, otherwise a selection in an UnselectedParamAdapter
    private var kind: Int = 0

    constructor(owner: RecyclerView.Adapter<*>, position: Int, kind: Int) {
        this.kind = kind
        this.owner = owner
        this.position = position
    }

    override fun onClick(it: View) {
        // owner must match kind, or the cast below throws ClassCastException.
        if (this.kind == 0) {
            val adapter = owner as ImageChatAdapter
            adapter.clickListener?.onAction(position, it, adapter.images[position])
        } else {
            val adapter: UnselectedParamAdapter = owner as UnselectedParamAdapter
            // Always reports the row as selected, then notifyDataSetChanged redraws every row.
            adapter.listener.onItemToggled(position, true)
            adapter.notifyDataSetChanged()
        }
    }
}

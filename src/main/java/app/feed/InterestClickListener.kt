package app.feed

import android.view.View
import gg.veldafen.auth.network.data.UserInterestObject

class InterestClickListener(
    private val holder: InterestAdapter.InterestViewHolder,
    private val position: Int,
    private val listener: ItemActionListener<in UserInterestObject>?,
    private val interest: UserInterestObject,

    ) : View.OnClickListener {
    override fun onClick(view: View?) {
        // bindingAdapter is null once the holder is detached. The redraw is then skipped, but the
        // listener is still notified.
        holder.bindingAdapter?.notifyItemChanged(position)
        listener?.onItemAction(position, interest)
    }
}

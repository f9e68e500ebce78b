/*
 * Handles a tap on an interest row by rebinding the row at its current adapter position, skipped
 * when the holder has none, then passing the bind-time position and interest to the optional
 * listener.
 */
package app.feed

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import gg.veldafen.auth.network.data.UserInterestObject

class InterestClickListener(
    private val holder: InterestAdapter.InterestViewHolder,
    private val position: Int,
    private val listener: ItemActionListener<in UserInterestObject>?,
    private val interest: UserInterestObject,

    ) : View.OnClickListener {
    override fun onClick(view: View?) {
        val tapped = holder.bindingAdapterPosition
        if (tapped != RecyclerView.NO_POSITION) holder.bindingAdapter?.notifyItemChanged(tapped)
        listener?.onItemAction(position, interest)
    }
}

package roommembers

import android.content.Context
import android.view.View
import android.widget.TextView
import gg.veldafen.android.R

class OverflowViewHolder(
    val view: View,
    context: Context,
    private val adapter: RoomMembersViewAdapter
) : BaseMemberViewHolder(view) {
    override fun bind(data: Any?) = with(view) {
        val countView: TextView = findViewById(R.id.count)
        // Members not shown in the list: total minus publishers minus the visible audience rows
        val hiddenCount = (adapter.itemCount - adapter.publisherMembers.size - 2)
            .let { adapter.totalMemberCount - adapter.publisherMembers.size - it }
        // Example: 30 total, 4 publishers, 12 items gives 30 - 4 - (12 - 4 - 2) = 20, shown as
        // "+20 ".
        countView.text = "+$hiddenCount "
    }
}

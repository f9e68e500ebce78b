/*
 * Header row that labels the audience section with a live member count.
 */
package roommembers

import android.view.View
import android.widget.TextView
import gg.veldafen.android.R

class AudienceHeaderViewHolder(
    val view: View,
    private val roomMembersViewAdapter: RoomMembersViewAdapter
) :
    BaseMemberViewHolder(view) {
    override fun bind(data: Any?) = with(view) {
        // Total minus publishers, so 12 members with 3 publishers reads "Audience (9)".
        findViewById<TextView>(R.id.audience_header).text =
                "Audience (${roomMembersViewAdapter.totalMemberCount - roomMembersViewAdapter.publisherMembers.size})"
    }
}

/*
 * Gives grid span widths to room member rows by looking up each position's view type in the host's
 * members adapter. Publisher rows take 4 spans and the audience header takes 12. Every other row
 * takes 3, including audience rows and any position asked about before the adapter exists.
 */
package roommembers;

import androidx.recyclerview.widget.GridLayoutManager;

import com.dravaro.ui.room.details.RoomMemberViewType;

public final class MemberSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public final AudioChannelHost adapter;

    public MemberSpanSizeLookup(final AudioChannelHost adapter) {
        super();

        this.adapter = adapter;
    }

    @Override
    public final int getSpanSize(final int position) {
        final Integer itemViewType;
        final RoomMembersViewAdapter adapter = this.adapter.membersAdapter;
        if(adapter != null) {
            itemViewType = adapter.getItemViewType(position);
        }
        else {
            // With no adapter the null type falls through every comparison and ends at the default
            // width of 3.
            itemViewType = null;
        }

        final int size;
        final int publisherType = RoomMemberViewType.PUBLISHER.getValue();
        // Null is tested first because comparing a null Integer with an int would unbox it and
        // throw.
        if(itemViewType != null && itemViewType == publisherType) {
            size = 4;
        }
        else {
            final int audienceHeaderType = RoomMemberViewType.AUDIENCE_HEADER.getValue();
            if(itemViewType == null || itemViewType != audienceHeaderType) {
                final int audienceType = RoomMemberViewType.AUDIENCE.getValue();
                if (itemViewType == null || itemViewType != audienceType) {
                    size = 3;
                }
                else {
                    size = 3;
                }
            }
            else {
                size = 12;
            }
        }

        return size;
    }
}

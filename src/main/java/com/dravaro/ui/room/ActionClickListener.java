/*
 * Sends a view click to one RoomDetailsFragment action, chosen by the id given at construction: id
 * 0 navigates back and id 1 shares the room invite.
 */
package com.dravaro.ui.room;

import android.view.View;

import com.dravaro.ui.AppBaseFragment;

public final class ActionClickListener implements View.OnClickListener {
    public final int id;
    public final Object target;

    public ActionClickListener(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int id = this.id;
        if (id == 0) {
            // The target must be a RoomDetailsFragment, or this cast throws ClassCastException on
            // the click.
            AppBaseFragment fragment = (RoomDetailsFragment) this.target;
            fragment.navigateBack();
        } else if (id == 1) {
            ((RoomDetailsFragment) this.target).shareRoomInvite();
        } else {
            throw null;
        }
    }
}

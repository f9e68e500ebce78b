/*
 * Packages eight values for the move from the room details container to the room settings screen:
 * the room's id, name, thumbnail, invite link, permission list, two flags and its RoomInfo.
 * getArguments picks a Bundle setter by each value's runtime type. The order of its checks decides
 * where arrays, booleans, nulls and other objects go.
 */
package app.room.details;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;
import gg.veldafen.android.R;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Directional action from {@link com.dravaro.ui.room.container.RoomDetailsContainerFragment} to the
 * roomSettingsFragment screen; the keys are the ones that screen's Args class reads.
 */
public final class ActionRoomDetailsContainerFragmentToRoomSettingsFragment implements NavDirections {
    public final HashMap arguments = new HashMap();

    public ActionRoomDetailsContainerFragmentToRoomSettingsFragment(String roomId, String roomName, String thumbnail, String inviteLink, String[] permissionList, boolean isOwner, boolean privilegedMode, com.dravaro.network.data.roomdetails.RoomInfo roomInfo) {
        this.arguments.put("roomId", roomId);
        this.arguments.put("roomName", roomName);
        this.arguments.put("thumbnail", thumbnail);
        this.arguments.put("inviteLink", inviteLink);
        // A String array is matched first in getArguments and goes to putStringArray. A null array
        // falls to the putString branch instead.
        this.arguments.put("permissionList", permissionList);
        this.arguments.put("isOwner", isOwner);
        this.arguments.put("privilegedMode", privilegedMode);
        this.arguments.put("roomInfo", roomInfo);
    }

    @Override
    public int getActionId() {
        return R.id.action_roomDetailsContainerFragment_to_roomSettingsFragment;
    }

    @NonNull
    @Override
    public Bundle getArguments() {
        Bundle result = new Bundle();
        for (Map.Entry<String, Object> entry : ((HashMap<String, Object>) this.arguments).entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String[]) {
                result.putStringArray(entry.getKey(), (String[]) value);
            } else if (value instanceof Boolean) {
                result.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof String || value == null) {
                result.putString(entry.getKey(), (String) value);
            } else {
                // Of this class's values, only a non-null roomInfo reaches this branch. The cast
                // throws ClassCastException if its class does not implement Serializable. A null
                // roomInfo takes the putString branch above.
                result.putSerializable(entry.getKey(), (Serializable) value);
            }
        }
        return result;
    }
}

/*
 * Packages the room id, owner flag, room type and club id for the move from the room details
 * container to the room members screen. The constructor fills the argument map, and getArguments
 * converts that map into a Bundle by the runtime type of each value.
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
 * roomMembersFragment screen; the keys are the ones that screen's Args class reads.
 */
public final class ActionRoomDetailsContainerFragmentToRoomMembersFragment implements NavDirections {
    public final HashMap arguments = new HashMap();

    public ActionRoomDetailsContainerFragmentToRoomMembersFragment(String roomId, boolean isOwner, String roomType, String clubId) {
        this.arguments.put("roomId", roomId);
        // The boolean is autoboxed to Boolean, which is what sends it to putBoolean in
        // getArguments.
        this.arguments.put("isOwner", isOwner);
        this.arguments.put("roomType", roomType);
        this.arguments.put("clubId", clubId);
    }

    @Override
    public int getActionId() {
        return R.id.action_roomDetailsContainerFragment_to_roomMembersFragment;
    }

    @NonNull
    @Override
    public Bundle getArguments() {
        Bundle result = new Bundle();
        // Each call builds a fresh Bundle from the map. HashMap iteration has no fixed order, and
        // Bundle keys need none.
        for (Map.Entry<String, Object> entry : ((HashMap<String, Object>) this.arguments).entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String[]) {
                result.putStringArray(entry.getKey(), (String[]) value);
            } else if (value instanceof Boolean) {
                result.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof String || value == null) {
                // Null strings land here as well, keeping the key with a null value.
                result.putString(entry.getKey(), (String) value);
            } else {
                result.putSerializable(entry.getKey(), (Serializable) value);
            }
        }
        return result;
    }
}

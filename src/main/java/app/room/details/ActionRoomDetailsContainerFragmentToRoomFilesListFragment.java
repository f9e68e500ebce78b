/*
 * Packages the room and club ids for the move from the room details container to the room files
 * list. The constructor stores both ids under their argument keys. When a NavController is handed
 * this object, it reads getActionId for the route and getArguments for the values.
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
 * roomFilesListFragment screen; the keys are the ones that screen's Args class reads.
 */
public final class ActionRoomDetailsContainerFragmentToRoomFilesListFragment implements NavDirections {
    /**
     * A raw map keyed by argument name. getArguments walks every entry, so anything put here
     * reaches the Bundle.
     */
    public final HashMap arguments = new HashMap();

    public ActionRoomDetailsContainerFragmentToRoomFilesListFragment(String roomId, String clubId) {
        this.arguments.put("roomId", roomId);
        this.arguments.put("clubId", clubId);
    }

    @Override
    public int getActionId() {
        return R.id.action_roomDetailsContainerFragment_to_roomFilesListFragment;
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
                // A null id takes this branch and is stored as a null string, so its key is still
                // present in the Bundle.
                result.putString(entry.getKey(), (String) value);
            } else {
                result.putSerializable(entry.getKey(), (Serializable) value);
            }
        }
        return result;
    }
}

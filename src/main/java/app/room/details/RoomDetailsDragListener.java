package app.room.details;

import android.view.DragEvent;
import android.view.View;

import com.dravaro.ui.room.container.RoomDetailsContainerFragment;

/**
 * Drag listener for room details UI elements.
 * 
 * <p>Does not accept any drag events.
 */
public final class RoomDetailsDragListener implements View.OnDragListener {
    @Override
    public final boolean onDrag(View v, DragEvent event) {
        int defaultIndex = RoomDetailsContainerFragment.DEFAULT_INDEX;
        // Returning false declines the drag, so this view receives no further events for that drag
        // operation.
        return false;
    }
}

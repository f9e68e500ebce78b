/*
 * Callback that receives a non-null RoomSelected value as its single result.
 */
package app.bottomsheet;

import app.rooms.adapter.RoomSelected;

import org.jetbrains.annotations.NotNull;

public interface AudioRouteCallback {
  void onResult(@NotNull RoomSelected selectedList);
}

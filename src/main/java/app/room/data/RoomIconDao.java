/*
 * Room icon contract mirroring the club icon one: read all, delete all or insert a list, each
 * returning Object.
 */
package app.room.data;

import java.util.List;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

public interface RoomIconDao {

    public Object getRoomIcons(@NotNull vq.d_2<? super List<RoomIcons>> $completion);

    public Object deleteAll(@NotNull vq.d_2<? super Unit> $completion);

    public Object insertRoomIcons(@NotNull List<RoomIcons> icons, @NotNull vq.d_2<? super Unit> $completion);

}

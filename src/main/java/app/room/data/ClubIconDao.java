/*
 * Club icon contract: read all, delete all or insert a list, each with a trailing completion
 * argument and an Object result.
 */
package app.room.data;

import java.util.List;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

public interface ClubIconDao {

    public Object getClubIcons(@NotNull vq.d_2<? super List<ClubIcons>> $completion);

    public Object deleteAll(@NotNull vq.d_2<? super Unit> $completion);

    public Object insertClubIcons(@NotNull List<ClubIcons> icons, @NotNull vq.d_2<? super Unit> $completion);
}

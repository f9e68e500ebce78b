package app.room.data;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Reads and stores the saved files of chat rooms.
 */
public interface ChatFilesDao {

    /**
     * Takes one room id; the query matches rows by equality on roomId.
     */
    @NotNull
    public w1.b0_2 observeFilesByRoom(@NotNull String roomId);

    /**
     * Suspending read; the completion receives the list, which is empty when the room has no
     * files.
     */
    public Object getFilesByRoomId(@NotNull String roomId, @NotNull vq.d_2<? super List<ChatFilesSaved>> $completion);

    public void insertFile(@NotNull ChatFilesSaved file);
}

/*
 * Contract for writing one chat message and for clearing every stored message.
 */
package app.room.data;

import org.jetbrains.annotations.NotNull;

public interface ChatMessageDao {

    public  void insertMessage(@NotNull ChatMessages message);

    public  void deleteAll();
}

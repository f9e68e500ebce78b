/*
 * Profile contract: list all, insert, delete by sdkInsId and clear; deleteAll is a default that
 * only calls clear().
 */
package app.room.data;

import com.dravaro.network.data.profile.Profile;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public interface ProfileDao {

    @NotNull
    public ArrayList getAll();

    public void insertProfile(@NotNull Profile profile);

    public void deleteProfile(@NotNull String sdkInsId);

    public void clear();

    default void deleteAll() { clear(); }

}

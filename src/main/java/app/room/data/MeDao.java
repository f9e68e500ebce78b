/*
 * Two Object-returning methods: loadMe takes an ApiClientGetMeDataContinuation, and saveMe takes a
 * MeResponse plus a completion argument.
 */
package app.room.data;

import com.dravaro.network.remote.data.MeResponse;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

import api.ApiClientGetMeDataContinuation;

public interface MeDao {

    public Object loadMe(@NotNull ApiClientGetMeDataContinuation continuation);

    public Object saveMe(@NotNull MeResponse meResponse, @NotNull vq.d_2<? super Unit> $completion);

}

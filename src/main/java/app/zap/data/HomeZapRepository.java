/*
 * Store for home zap list entries offering fetch, save and clear, with no remove operation.
 */
package app.zap.data;

import com.dravaro.network.data.zap.ZapListForHome;

import java.util.List;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

public interface HomeZapRepository {
    void clearHomeZaps();

    Object fetchHomeZaps(@NotNull vq.d_2<? super List<ZapListForHome>> completion);

    Object saveHomeZap(@NotNull ZapListForHome zap, @NotNull vq.d_2<? super Unit> completion);
}

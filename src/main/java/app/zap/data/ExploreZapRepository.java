/*
 * Store for explore zap list entries with fetch, save, remove and clear operations; the three data
 * operations take a completion argument and return Object.
 */
package app.zap.data;

import com.dravaro.network.data.zap.ZapListForExplore;

import java.util.List;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

public interface ExploreZapRepository {
    void clearExploreZaps();

    Object fetchExploreZaps(@NotNull vq.d_2<? super List<ZapListForExplore>> $completion);

    Object removeExploreZap(@NotNull ZapListForExplore zap, @NotNull vq.d_2<? super Unit> $completion);

    Object saveExploreZap(@NotNull ZapListForExplore zap, @NotNull vq.d_2<? super Unit> $completion);
}

/*
 * Callback for a zap event, giving the view, position, zap details, column, zap id and source.
 */
package app.feed;

import com.dravaro.network.data.zap.ZapDetails;

import org.jetbrains.annotations.NotNull;

@FunctionalInterface
public interface ZapEventListener<T> {
    void onZapEvent(int view, int pos, ZapDetails zap, int col, @NotNull String zapId, @NotNull String src);
}

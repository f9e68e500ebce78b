/*
 * Callbacks for sharing or deleting a zap and for a banner click. Each call carries a source
 * string, and a banner click also carries position, column, adapter position and a label.
 */
package app.feed;

import com.dravaro.network.data.zap.BannerCard;
import com.dravaro.network.data.zap.ZapDetails;

import org.jetbrains.annotations.NotNull;

public interface ZapActionListener {

    void onShareZap(@NotNull ZapDetails zap, @NotNull String src);

    void onDeleteZap(@NotNull ZapDetails zap, @NotNull String src);

    void onBannerClicked(@NotNull BannerCard banner, @NotNull String src, int pos, int col, int adapterPosition, @NotNull String label);
}

/*
 * Callback contract with a single no-argument onRefresh method.
 */
package app.zap2;

import org.jetbrains.annotations.NotNull;

public interface ZapListListener {

    @NotNull
    void onRefresh();

}

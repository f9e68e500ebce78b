/*
 * Callback pair: onSuccess receives a non-null string; onFailure carries no data.
 */
package app.api.logging;

import org.jetbrains.annotations.NotNull;

public interface UploadResultListener {
    void onSuccess(@NotNull String value);

    void onFailure();
}

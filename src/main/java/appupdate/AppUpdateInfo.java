/*
 * Describes one update check result through abstract getters and picks the PendingIntent that
 * launches an update of a requested type. resolvePendingIntent reads the type and the asset-pack
 * flag from the options, prefers the matching primary intent, and otherwise may use a fallback
 * intent.
 */
package appupdate;

import android.app.PendingIntent;

import androidx.annotation.NonNull;

public abstract class AppUpdateInfo {
    @NonNull
    public abstract String getPackageName();

    public abstract int getUpdateAvailability();

    public abstract long getAvailableVersionCode();

    public abstract int getInstallStatus();

    public abstract long getBytesDownloaded();

    public abstract long getTotalBytesToDownload();

    public abstract long getUpdatePriority();

    public abstract Integer getAppUpdateType();

    public abstract PendingIntent getFlexibleUpdateIntent();

    public abstract PendingIntent getImmediateUpdateIntent();

    public abstract PendingIntent getFlexibleFallbackIntent();

    public abstract PendingIntent getImmediateFallbackIntent();

    public abstract int getClientVersionStalenessDays();

    public abstract int getErrorCode();

    /**
     * Type 0 selects the flexible pair of intents and type 1 the immediate pair; any other type
     * yields null. A fallback intent is used only when the primary intent is null, the options
     * allow asset pack deletion and downloaded bytes do not exceed the total: 50 of 100 qualifies,
     * while 150 of 100 gives null.
     */
    public final PendingIntent resolvePendingIntent(AppUpdateOptionsImpl options) {
        PendingIntent immediateUpdateIntent;
        if (options.appUpdateType == 0) {
            immediateUpdateIntent =
                    getFlexibleUpdateIntent() != null
                            ? getFlexibleUpdateIntent() // Flexible update is available
                            : (options.allowAssetPackDeletion && getBytesDownloaded() <= getTotalBytesToDownload()
                            ? getFlexibleFallbackIntent()
                            : null); // Fall back to the flexible fallback intent if allowed
        } else if (options.appUpdateType == 1) {
            immediateUpdateIntent =
                    getImmediateUpdateIntent() != null
                            ? getImmediateUpdateIntent() // Immediate update is available
                            : (options.allowAssetPackDeletion && getBytesDownloaded() <= getTotalBytesToDownload()
                            ? getImmediateFallbackIntent()
                            : null); // Fall back to the immediate fallback intent if allowed
        } else {
            immediateUpdateIntent = null;
        }
        return immediateUpdateIntent;
    }
}

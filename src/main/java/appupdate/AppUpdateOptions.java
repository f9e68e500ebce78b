/*
 * Builds the options object that AppUpdateInfo.resolvePendingIntent reads, from an update type
 * with asset pack deletion set to false.
 */
package appupdate;

import androidx.annotation.NonNull;

public abstract class AppUpdateOptions {

    @NonNull
    public static AppUpdateOptionsImpl create(int appUpdateType) {
        Integer type = appUpdateType;
        Boolean allowAssetPackDeletion = Boolean.FALSE;
        String missing = "";
        if (type == null) {
            missing = "".concat(" appUpdateType");
        }
        if (allowAssetPackDeletion == null) {
            missing = String.valueOf(missing).concat(" allowAssetPackDeletion");
        }
        // Any required property left unset is appended to the message of the IllegalStateException
        // thrown here.
        if (!missing.isEmpty()) {
            throw new IllegalStateException(missing.length() != 0 ? "Missing required properties:".concat(missing)
                    : new String("Missing required properties:"));
        }
        return new AppUpdateOptionsImpl(type, false);
    }

    public abstract boolean isAssetPackDeletionAllowed();

    public abstract int getAppUpdateType();
}

/*
 * Declares how to request a list of permission strings for a Fragment under a request code, either
 * plainly or with a callback that takes a list of strings. It also declares boolean queries for
 * one permission on a fragment, for a list on a context, and for whether a request is in progress.
 * Only the API-level check has a body here.
 */
package app.permissions;

import android.content.Context;

import androidx.fragment.app.Fragment;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public interface PermissionRequester {

    void requestPermissions(
        @NotNull Fragment fragment,
        @NotNull List<String> permissions,
        int requestCode
    );

    void requestPermissionsWithCallback(
        @NotNull Fragment fragment,
        @NotNull List<String> permissions,
        int requestCode,
        @NotNull Function1<? super List<String>, Unit> onResult
    );

    boolean shouldShowRationale(@NotNull Fragment fragment, @NotNull String permission);

    boolean hasPermissions(@NotNull Context context, @NotNull List<String> permissions);

    boolean isRequestInProgress();

    /** True where permissions are granted at run time (API 23 and up). */
    default boolean isRuntimePermissionRequired() {
        // Compares the device's SDK level with Marshmallow, so this returns false on older
        // devices.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M;
    }
}

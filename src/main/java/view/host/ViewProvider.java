/*
 * Single-method contract for anything that returns a non-null Android View.
 */
package view.host;

import android.view.View;

import org.jetbrains.annotations.NotNull;

public interface ViewProvider {

    @NotNull
    View getView();
}

/*
 * Callbacks a screen uses to report closing, text and search input, scrolling, visibility, errors,
 * range changes, retry and dismissal.
 */
package app.ui.callbacks;

import org.jetbrains.annotations.NotNull;

public interface ScreenCallbacks {
    void onClose();
    void onTextChanged(@NotNull String text);
    void onSearchQuery(@NotNull String query);
    void onScrolled(int dx, int dy);
    void onShow();
    void onHide();
    void onError(String message);
    void onRangeChanged(int start, int end);
    void onRetry();
    void onDismiss();
}

/*
 * Wraps a single Presenter, built at construction from the given layout options and page indicator
 * listener, and exposes it as the final delegate field.
 */
package app.presenter;

import androidx.annotation.NonNull;

import app.layout.LayoutOptions;
import app.pager.PageIndicatorListener;
import app.pager.Presenter;

public final class PresenterHolder {

    public final Presenter delegate;

    public PresenterHolder(
            @NonNull LayoutOptions layoutOptions,
            @NonNull PageIndicatorListener.Listener listener) {
        this.delegate = new Presenter(layoutOptions, listener);
    }
}

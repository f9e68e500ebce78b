package ly.img.android.pesdk.backend.layer.base;

import android.graphics.Rect;

import androidx.annotation.NonNull;

import ly.img.android.pesdk.utils.TransformedMotionEvent;

/**
 * This interfaces holds and defines all public
 * events and methods of a layer.
 */
public interface LayerI {
    /**
     * UILayer implements this as a no-op, so subclasses must override it to react to touches.
     */
    void onMotionEvent(@NonNull TransformedMotionEvent event);

    void setImageRect(@NonNull Rect rect);

    void onSizeChanged(int width, int height);

    boolean isRelativeToCrop();

    boolean onAttached();

    boolean onDetached();

    void onActivated();

    void onDeactivated();

    /**
     * UILayer always returns true here.
     */
    boolean isSelectable();

    boolean doRespondOnClick(@NonNull TransformedMotionEvent event);
}

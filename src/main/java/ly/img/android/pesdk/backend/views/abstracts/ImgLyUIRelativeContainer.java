/*
 * Base RelativeLayout for editor UI that binds the view to a StateHandler. The handler is resolved
 * in the constructor. On attach, the onAttachedToUI hook runs and then the view registers as a
 * settings event listener; on detach, it unregisters and then onDetachedFromUI runs.
 */
package ly.img.android.pesdk.backend.views.abstracts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerContext;

/**
 * Base relative layout use as UI container
 */
public abstract class ImgLyUIRelativeContainer extends RelativeLayout implements StateHandlerContext {
    /** Used for calculation a bunch of UI variables */
    protected float uiDensity;

    /**
     * Starts as null and is assigned in the three-argument constructor. The one-argument and
     * two-argument constructors chain into it, so every path sets it.
     */
    private StateHandler stateHandler = null;

    public ImgLyUIRelativeContainer(Context context) {
        this(context, null);
    }

    @Override
    public StateHandler getStateHandler() {
        // Lookup is lazy and cached. In edit mode a new handler is created; otherwise a lookup
        // failure becomes a RuntimeException thrown from construction.
        if (stateHandler == null) {
            try {
                if (isInEditMode()) {
                    stateHandler = new StateHandler(getContext());
                } else {
                    stateHandler = StateHandler.findInViewContext(getContext());
                }
            } catch (StateHandler.StateHandlerNotFoundException e) {
                throw new RuntimeException(e);
            }
        }
        return stateHandler;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        onAttachedToUI(stateHandler);
        stateHandler.registerSettingsEventListener(this);
    }

    /**
     * Called on attach, before this view is registered as event listener
     */
    public void onAttachedToUI(final StateHandler stateHandler) {

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The listener is removed before onDetachedFromUI, so the subclass cleans up with no
        // further events arriving.
        stateHandler.unregisterSettingsEventListener(this);
        onDetachedFromUI(stateHandler);
    }

    /**
     * Called on detach, after this view is unregistered as event listener
     */
    public void onDetachedFromUI(final StateHandler stateHandler) {

    }

    public ImgLyUIRelativeContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImgLyUIRelativeContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Needed because the field starts null. Without this assignment, onAttachedToWindow and
        // onDetachedFromWindow would dereference null.
        stateHandler = getStateHandler();
        uiDensity = getResources().getDisplayMetrics().density;
    }
}

/*
 * Base LinearLayout for editor UI that ties the view's lifetime to a StateHandler. The handler is
 * resolved during construction. On attach, the subclass hook runs and then the view registers as a
 * settings event listener; on detach, it unregisters and then the hook runs.
 */
package ly.img.android.pesdk.backend.views.abstracts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerContext;

/**
 * Base linear layout use as UI container
 */
public abstract class ImgLyUILinearContainer extends LinearLayout implements StateHandlerContext {
    /** Used for calculation a bunch of UI variables */
    protected float uiDensity = 0;

    /**
     * This initializer runs after the LinearLayout constructor returns and before the constructor
     * body, so getStateHandler sees a null field and resolves it then.
     */
    private StateHandler stateHandler = getStateHandler();

    public ImgLyUILinearContainer(Context context) {
        this(context, null);
    }

    @Override
    public StateHandler getStateHandler() {
        // Resolved once and cached. In layout-preview edit mode a fresh handler is built;
        // otherwise a failed lookup is rethrown as a RuntimeException, which stops construction.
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
        // The hook runs before registration, so a subclass can prepare state before any settings
        // event reaches it.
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
        // Unregisters before the hook runs, so no event arrives while the subclass is tearing
        // down.
        stateHandler.unregisterSettingsEventListener(this);
        onDetachedFromUI(stateHandler);
    }

    /**
     * Called on detach, after this view is unregistered as event listener
     */
    public void onDetachedFromUI(final StateHandler stateHandler) {

    }

    public ImgLyUILinearContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImgLyUILinearContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // uiDensity stays 0 until this line; on a screen whose display density is 2.0 it becomes
        // 2.0.
        uiDensity = getResources().getDisplayMetrics().density;
    }
}

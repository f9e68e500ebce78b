package ly.img.android.pesdk.backend.views.abstracts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerContext;

/**
 * Base view to use as UI container
 */
public abstract class ImgLyUIView extends View implements StateHandlerContext {
    /** Used for calculation a bunch of UI variables */
    protected float uiDensity;

    /**
     * True only between onAttachedToWindow and onDetachedFromWindow.
     */
    protected boolean isAttached = false;

    protected EditorShowState showState;

    private StateHandler stateHandler = null;

    public ImgLyUIView(Context context) {
        this(context, null);
    }

    @Override
    final public StateHandler getStateHandler() {
        if (stateHandler == null) {
            try {
                if (isInEditMode()) {
                    stateHandler = new StateHandler(getContext());
                } else {
                    stateHandler = StateHandler.findInViewContext(getContext());
                }
            } catch (StateHandler.StateHandlerNotFoundException e) {
                e.printStackTrace();
            }
        }
        return stateHandler;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Set before the hook, so onAttachedToUI already sees the view as attached.
        isAttached = true;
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

        // Cleared before unregistering, so onDetachedFromUI sees false.
        isAttached = false;
        stateHandler.unregisterSettingsEventListener(this);
        onDetachedFromUI(stateHandler);
    }

    /**
     * Called on detach, after this view is unregistered as event listener
     */
    public void onDetachedFromUI(final StateHandler stateHandler) {

    }

    public ImgLyUIView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImgLyUIView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The four-argument View constructor requires API level 21 or later.
     */
    public ImgLyUIView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        stateHandler = getStateHandler();
        uiDensity = getResources().getDisplayMetrics().density;
    }

    /**
     * Requests a redraw of the UI overlay
     */
    public void postInvalidateUi() {
        // The redraw goes through the shared show state instead of this view's invalidate().
        showState.triggerUiOverlayRedraw();
    }

    /**
     * Hook for drawing UI content
     *
     * @param canvas the canvas to draw on
     */
    public void onDrawUI(final Canvas canvas) {
    }
}

package ly.img.android.pesdk.backend.views.abstracts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerContext;

/**
 * Base frame layout use as UI container
 */
public abstract class ImgLyUIFrameContainer extends FrameLayout implements StateHandlerContext {
    /** Used for calculation a bunch of UI variables */
    protected float uiDensity = 1.f;

    /**
     * Field initializers run after the FrameLayout constructor returns and before the constructor
     * body, so the handler is resolved in time for showState. If the lookup fails, a runtime
     * exception is thrown with the lookup failure as its cause.
     */
    private StateHandler stateHandler = getStateHandler();
    protected EditorShowState showState;

    public ImgLyUIFrameContainer(Context context) {
        this(context, null);
    }

    @Override
    public StateHandler getStateHandler() {
        // Resolved once and cached. The layout editor preview has no editor context, so a
        // standalone handler is created there.
        if (stateHandler == null) {
            if (isInEditMode()) {
                stateHandler = new StateHandler(getContext());
            } else {
                try {
                    stateHandler = StateHandler.findInViewContext(getContext());
                } catch (StateHandler.StateHandlerNotFoundException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return stateHandler;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subclass setup runs before registration, so no event can arrive first.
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
        // Unregistering first keeps incoming events from overlapping the teardown in
        // onDetachedFromUI.
        stateHandler.unregisterSettingsEventListener(this);
        onDetachedFromUI(stateHandler);
    }

    /**
     * Called on detach, after this view is unregistered as event listener
     */
    public void onDetachedFromUI(final StateHandler stateHandler) {

    }

    public ImgLyUIFrameContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImgLyUIFrameContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Pixels per dp. For example, at 2.0 a 16 dp value becomes 32 px.
        uiDensity = getResources().getDisplayMetrics().density;
        showState = stateHandler.getStateModel(EditorShowState.class);
    }

}

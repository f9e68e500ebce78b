/*
 * Base for layers that draw onto a Canvas overlay. It turns UI drawing on at construction and
 * keeps, in protected fields for onDrawUI, a copy of the editor's world transformation and the
 * view bounds. It asks for a UI redraw whenever the transformation changes or the layer is
 * activated or deactivated. The transformation arrives through the EditorShowState.TRANSFORMATION
 * event.
 */
package ly.img.android.pesdk.backend.layer.base;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import ly.img.android.g_2;
import ly.img.android.pesdk.annotations.OnEvent;
import ly.img.android.pesdk.backend.model.chunk.Transformation;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.utils.TransformedMotionEvent;

public abstract class UILayer extends LayerBase {

    /**
     * Subclasses read this long-lived copy while drawing; it is updated in place with set and
     * never replaced.
     */
    protected Transformation transformation = Transformation.permanent();
    /**
     * View bounds anchored at the origin; they stay empty until the first onSizeChanged call.
     */
    protected Rect stage = new Rect();

    public UILayer(final StateHandler stateHandler) {
        super(stateHandler);
        setWillDrawUi(true);
    }

    public Resources getResources() {
        return g_2.d();
    }

    @OnEvent("EditorShowState.TRANSFORMATION")
    public void onTransformationUpdated(final EditorShowState ess) {
        // The obtained object is copied into the field and then recycled, so the local must not be
        // used after recycle.
        Transformation transformation = ess.obtainWorldTransformation();
        this.transformation.set(transformation);
        transformation.recycle();

        postInvalidateUi();
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public void onSizeChanged(int viewWidth, int viewHeight) {
        super.onSizeChanged(viewWidth, viewHeight);

        stage.set(0, 0, viewWidth, viewHeight);
    }

    public void renderUi() {
        postInvalidateUi();
    }

    @Override
    public abstract void onDrawUI(Canvas canvas);

    @Override
    public void onActivated() {
        super.onActivated();
        renderUi();
    }

    @Override
    public void onDeactivated() {
        super.onDeactivated();
        renderUi();
    }

    /**
     * Ignores every motion event by default; subclasses override this to react to touches.
     */
    @Override
    public void onMotionEvent(@NonNull TransformedMotionEvent event) {
    }
}

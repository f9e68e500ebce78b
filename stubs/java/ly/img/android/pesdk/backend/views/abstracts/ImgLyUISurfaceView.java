// Stand-in for the photo editor library's OpenGL renderer (not served): the preview view. It is a
// plain view, no GL surface: it shows the loaded photo fitted to its size and reports the preview
// as rendered; subclasses' GL drawing (onDrawGl) is never called.
package ly.img.android.pesdk.backend.views.abstracts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerContext;

/**
 * Each render call retries glSetup until it returns true, keeps the first bitmap the loaded source
 * gives, marks the preview as rendered and invalidates the view. onDraw then scales that bitmap by
 * the smaller of the two size ratios and centres it, so a 2000×1000 photo in a 1000×1000 view is
 * drawn 1000×500 from top 250. With no state handler in the context, render and attach do nothing.
 */
public abstract class ImgLyUISurfaceView extends View implements StateHandlerContext {
  protected boolean isAttached = false;
  protected EditorShowState showState;
  protected final float uiDensity;
  private StateHandler stateHandler;
  private boolean setUp = false;
  private float frameRate = 60f;
  private Bitmap shown;

  public ImgLyUISurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    uiDensity = getResources().getDisplayMetrics().density;
    try {
      stateHandler = StateHandler.findInViewContext(context);
      showState = stateHandler.getStateModel(EditorShowState.class);
    } catch (StateHandler.StateHandlerNotFoundException e) {
      stateHandler = null;
    }
  }

  @Override
  public StateHandler getStateHandler() {
    return stateHandler;
  }

  public boolean isAttached() {
    return isAttached;
  }

  public abstract boolean glSetup();

  public abstract void onDrawGl();

  public void onAttachedToUI(StateHandler stateHandler) {}

  public void onDetachedFromUI(StateHandler stateHandler) {}

  public boolean getAllowBackgroundRender() {
    return false;
  }

  public void setFrameRate(float frameRate) {
    this.frameRate = frameRate;
  }

  public void onPauseEvent() {}

  public void onResumeEvent() {}

  /** Shows the photo once it is loaded. */
  public void render(boolean force) {
    if (stateHandler == null) return;
    if (!setUp) setUp = glSetup();
    ImageSource source = stateHandler.getStateModel(LoadState.class).getImageSource();
    if (source != null) {
      if (shown == null) shown = source.getBitmap();
      showState.glPreviewRendered();
    }
    postInvalidate();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (stateHandler == null) return;
    isAttached = true;
    onAttachedToUI(stateHandler);
    stateHandler.registerSettingsEventListener(this);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (stateHandler == null) return;
    isAttached = false;
    stateHandler.unregisterSettingsEventListener(this);
    onDetachedFromUI(stateHandler);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    if (showState != null) showState.setPreviewSize(0, 0, w, h);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    Bitmap bitmap = shown;
    if (bitmap == null || getWidth() == 0 || getHeight() == 0) return;
    float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
    int w = Math.round(bitmap.getWidth() * scale);
    int h = Math.round(bitmap.getHeight() * scale);
    int left = (getWidth() - w) / 2;
    int top = (getHeight() - h) / 2;
    canvas.drawBitmap(bitmap, null, new Rect(left, top, left + w, top + h), null);
  }
}

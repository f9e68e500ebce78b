package ly.img.android.pesdk.backend.operator.preview;

import androidx.annotation.NonNull;

import app.network.GlObject;
import ly.img.android.opengl.textures.GlTexture;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

/**
 * The base class for every gl operation.
 * Implement this if you want to do smt. with the image in open gl.
 */
public abstract class GlOperation extends GlObject {

  // flag counter section
  private volatile boolean isDirty = true;
  /**
   * Set when the operation is flagged again while it is already dirty.
   */
  private volatile boolean hasDirtyRedrawRequest = true;

  private volatile boolean isSourceDirty = true;
  /**
   * Whether {@link #glSetup()} must run before the next render.
   */
  protected boolean needSetup = true;

  /**
   * The -1 start values never match a real source, so the first render always marks the source
   * dirty.
   */
  private int lastSourceTextureHandle = -1;
  private long lastSourceTextureChangeCount = -1;

  /**
   * Stage size, set by {@link #setSize(int, int)}.
   */
  protected int stageWidth, stageHeight;

  private Callback callback;

  /**
   * Drops the callback; the setup runs again on the next render.
   *
   * @see #glSetup()
   */
  @Override
  public void onRelease() {
    callback = null;
    needSetup = true;
  }

  /**
   * This will run the operation on the given texture input
   *
   * @param src the texture input to run the operation on
   * @return the resulting texture or the given input texture if the operation has not effect.
   */
  public abstract GlTexture doOperation(GlTexture src);

  /**
   * Called before the first render and after a release to set up the needed open gl memory.
   */
  public abstract void glSetup();

  /**
   * May use the state handler to interact with it
   *
   * @param stateHandler the UI state
   */
  public abstract void bindStateHandler(StateHandler stateHandler);

  /**
   * Runs glSetup lazily on the first render and again after onRelease.
   */
  public GlTexture render(GlTexture src) {
    if (needSetup) {
      glSetup();
      needSetup = false;
    }

    // check diff over texture handle to determine dirty state
    int texHandle = 0;
    if (src != null) {
      texHandle = src.getTextureHandle();
    }
    // A null source counts as handle 0 with change count 0.
    long changeCount = src == null ? 0 : src.getChangeCount();
    // Either a different texture or changed content in the same texture forces a redraw.
    if (lastSourceTextureChangeCount != changeCount
        || lastSourceTextureHandle != texHandle) {
      isSourceDirty = true;
      isDirty = true;
    }
    lastSourceTextureHandle = texHandle;
    lastSourceTextureChangeCount = changeCount;

    return doOperation(src);
  }

  /**
   * Whether this operation is flagged as dirty.
   *
   * @see #flagAsDirty()
   */
  public boolean isDirty() {
    return isDirty;
  }

  /**
   * Flags this operation as dirty and notifies the callback, if one is set.
   */
  public void flagAsDirty() {
    // Records a redraw request only if the operation was already dirty.
    hasDirtyRedrawRequest |= isDirty;
    isDirty = true;
    // The local copy keeps a concurrent onRelease from clearing the callback between the null
    // check and the call.
    Callback callback = this.callback;
    if (callback != null)
      callback.onDirtyFlag(this);
  }

  /**
   * Notify about a size change
   *
   * @param width  new surface width
   * @param height new surface height
   */
  public void setSize(int width, int height) {
    stageWidth = width;
    stageHeight = height;
  }

  @Override
  @NonNull
  public String toString() {
    return "GlOperation{" +
        "id=" + getClass().getName() +
        '}';
  }

  /**
   * Set the callback for this operation to.
   *
   * @param callback the new callback.
   */
  public void setCallback(Callback callback) {
    this.callback = callback;
  }

  /**
   * Callback that is notified when the operation is flagged as dirty.
   */
  public interface Callback {
    void onDirtyFlag(GlOperation operation);
  }

}

// Stand-in for the photo editor library (not served): the list of layers of an edit, bottom first.
package ly.img.android.pesdk.backend.model.state;

import android.graphics.Color;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;

public class LayerListSettings extends ImglySettings {
  public static final class Event {
    public static final String LAYER_LIST = "LayerListSettings.LAYER_LIST";
    public static final String SELECTED_LAYER = "LayerListSettings.SELECTED_LAYER";
    public static final String ACTIVE_LAYER = "LayerListSettings.ACTIVE_LAYER";
    public static final String BACKGROUND_COLOR = "LayerListSettings.BACKGROUND_COLOR";
  }

  private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock(true);
  private final List<AbsLayerSettings> layers = new ArrayList<>();
  private AbsLayerSettings selected;
  private int backgroundColorInt = Color.BLACK;

  public LayerListSettings() {
    super();
  }

  public LayerListSettings(Parcel parcel) {
    super(parcel);
  }

  public AbsLayerSettings getSelected() {
    return selected;
  }

  public void setSelected(AbsLayerSettings layer) {
    selected = layer;
    dispatchEvent(Event.SELECTED_LAYER);
  }

  /** The layer that takes touches: the selected one. */
  public AbsLayerSettings getActive() {
    return selected;
  }

  public int getBackgroundColorInt() {
    return backgroundColorInt;
  }

  public void setBackgroundColorInt(int color) {
    backgroundColorInt = color;
    dispatchEvent(Event.BACKGROUND_COLOR);
  }

  public float[] getBackgroundColor() {
    int c = backgroundColorInt;
    return new float[]{Color.red(c) / 255f, Color.green(c) / 255f, Color.blue(c) / 255f, Color.alpha(c) / 255f};
  }

  /** A copy of the layers, bottom first. */
  public List<AbsLayerSettings> getLayerSettingsList() {
    acquireLayerReadLock();
    try {
      return new ArrayList<>(layers);
    } finally {
      releaseLayerReadLock();
    }
  }

  public void acquireLayerReadLock() {
    lock.readLock().lock();
  }

  public void releaseLayerReadLock() {
    lock.readLock().unlock();
  }

  /** The background layer comes with the editor's renderer; the plain stand-in has none to add. */
  public void initBackground() {}

  public void addLayer(AbsLayerSettings layer) {
    lock.writeLock().lock();
    try {
      layers.add(layer);
    } finally {
      lock.writeLock().unlock();
    }
    dispatchEvent(Event.LAYER_LIST);
  }

  public void addAndSelectLayer(AbsLayerSettings layer) {
    addLayer(layer);
    setSelected(layer);
  }

  public void removeLayer(AbsLayerSettings layer) {
    lock.writeLock().lock();
    try {
      layers.remove(layer);
    } finally {
      lock.writeLock().unlock();
    }
    if (selected == layer) setSelected(null);
    dispatchEvent(Event.LAYER_LIST);
  }

  @Override
  public boolean hasNonDefaults() {
    return !getLayerSettingsList().isEmpty();
  }
}

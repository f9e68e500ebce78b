// Stand-in for the photo editor library (not served): the layer settings of one image sticker.
package ly.img.android.pesdk.backend.model.state.layer;

import ly.img.android.pesdk.backend.model.config.ImageStickerAsset;
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;

public class ImageStickerLayerSettings extends AbsLayerSettings {
  public static final class Event {
    public static final String CONTENT = "ImageStickerLayerSettings.CONTENT";
  }

  private ImageStickerAsset sticker;

  public ImageStickerLayerSettings() {
    super(null);
  }

  public ImageStickerLayerSettings(ImageStickerAsset sticker) {
    super(null);
    this.sticker = sticker;
  }

  public ImageStickerAsset getStickerConfig() {
    return sticker;
  }

  /** Makes the sticker's content again (smart stickers whose provider changed). */
  public void refreshContent() {
    dispatchEvent(Event.CONTENT);
  }
}

// Stand-in for the photo editor library (not served): the layer settings of one image sticker.
package ly.img.android.pesdk.backend.model.state.layer;

import ly.img.android.pesdk.backend.model.config.ImageStickerAsset;

public class ImageStickerLayerSettings extends SpriteLayerSettings {
  public static final class Event {
    public static final String CONTENT = "ImageStickerLayerSettings.CONTENT";
  }

  private ImageStickerAsset sticker;

  public ImageStickerLayerSettings() {
    super();
  }

  public ImageStickerLayerSettings(ImageStickerAsset sticker) {
    super();
    this.sticker = sticker;
  }

  public ImageStickerAsset getStickerConfig() {
    return sticker;
  }

  /** Makes the sticker's content again (smart stickers whose provider changed). */
  public void refreshContent() {
    dispatchEvent(Event.CONTENT);
  }

  /** Sprite events of a sticker go out under the sprite's names. */
  @Override
  public String getSpriteEventName(String event) {
    return event;
  }
}

package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.backend.model.EventSetInterface;

/**
 * Forwards a time-out to the accessor selected by {@code kind}.
 **/
public final class TimeOutDispatcher implements EventSetInterface.TimeOutCallback {

  public final int kind;

  public TimeOutDispatcher(final int kind) {

    this.kind = kind;
  }

  @Override
  public void onTimeOut(final EventSetInterface translate, Object objectToHoldTimeOut) {

    // Only 0 goes to the menu panel. Every other value goes to the sticker option panel.
    switch (kind) {
      case 0:
        $MenuToolPanel_EventAccessor.changeQuickOptionVisibility2(translate, objectToHoldTimeOut);
        break;
      default:
        $StickerOptionToolPanel_EventAccessor.changeStickerQuickOptionVisibility(translate, objectToHoldTimeOut);
        break;
    }
  }
}

/*
 * Implements EventAccessorInterface.Call with one switch on a kind fixed at construction, so a
 * single class can stand in for many different event handlers. Kinds 0 through 13 pass the event
 * set, callback data and deep-check flag unchanged to a static method on one of the accessor
 * classes. Kind 14 and every other value instead treat the callback data as a
 * SpriteDurationToolPanel and act on it directly. Apart from kind, no state is kept, so an
 * instance behaves the same on every call.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.ui.viewholder.$ImageFilterViewHolder_EventAccessor;
import ly.img.android.pesdk.ui.widgets.$EditorRootView_EventAccessor;
import ly.img.android.pesdk.ui.widgets.$ProgressView_EventAccessor;
import ly.img.android.pesdk.ui.widgets.$ToolContainer_EventAccessor;
import ly.img.android.pesdk.ui.widgets.buttons.$CancelTextButton_EventAccessor;
import ly.img.android.pesdk_mobile_ui_sprite_duration.panels.SpriteDurationToolPanel;
import spriteduration.SpriteDurationCallbacks;

/**
 * Forwards an event call to the accessor selected by {@code kind}.
 **/
public final class EventCallDispatcher implements EventAccessorInterface.Call {

  /**
   * Set once in the constructor and read only by call. Any value outside 0 to 14, negative ones
   * included, falls through to the default branch.
   */
  public final int kind;

  public EventCallDispatcher(final int kind) {

    this.kind = kind;
  }

  @Override
  public void call(final EventSetInterface translate, Object callbackData, boolean deepCheck) {

    switch (kind) {
      case 0:
        $FrameToolPanel_EventAccessor.dispatchOnAspectChange(translate, callbackData, deepCheck);
        break;
      case 1:
        $MenuToolPanel_EventAccessor.onBackgroundRemovalUnavailable2(translate, callbackData, deepCheck);
        break;
      case 2:
        $MenuToolPanel_EventAccessor.refreshMenuLayout(translate, callbackData, deepCheck);
        break;
      case 3:
        $StickerOptionToolPanel_EventAccessor.refreshStickerLayerOrder(translate, callbackData, deepCheck);
        break;
      case 4:
        $StickerOptionToolPanel_EventAccessor.onStickerHistoryChanged(translate, callbackData, deepCheck);
        break;
      case 5:
        $TextDesignOptionToolPanel_EventAccessor.dispatchDoubleTap(translate, callbackData, deepCheck);
        break;
      case 6:
        $TextOptionToolPanel_EventAccessor.dispatchDoubleTap(translate, callbackData, deepCheck);
        break;
      case 7:
        $TransformToolPanel_EventAccessor.dispatchAspectChanged(translate, callbackData, deepCheck);
        break;
      case 8:
        $VideoTrimToolPanel_EventAccessor.dispatchTimeViewsChange(translate, callbackData, deepCheck);
        break;
      case 9:
        $ImageFilterViewHolder_EventAccessor.dispatchEvent(translate, callbackData, deepCheck);
        break;
      case 10:
        $EditorRootView_EventAccessor.dispatchLoadingDataStateRefresh(translate, callbackData, deepCheck);
        break;
      case 11:
        $ProgressView_EventAccessor.dispatchExportStateUpdate(translate, callbackData, deepCheck);
        break;
      case 12:
        $ToolContainer_EventAccessor.dispatchToolStackChanged(translate, callbackData, deepCheck);
        break;
      case 13:
        $CancelTextButton_EventAccessor.scheduleToolChangedRetry(translate, callbackData, deepCheck);
        break;
      case 14:
        ((SpriteDurationToolPanel) callbackData).onMenuChanged(translate.getStateModel(HistoryState.class));
        break;
      default: {
        // The cast runs whatever deepCheck is, so this branch also requires a
        // SpriteDurationToolPanel as callback data.
        SpriteDurationToolPanel panel = (SpriteDurationToolPanel) callbackData;
        // The time-out is scheduled only when deepCheck is false. With deepCheck true, this branch
        // does nothing beyond the cast.
        if (deepCheck == false) {
          // Registers the panel as the object holding the time-out, with a delay of 100 in the
          // units setTimeOut uses and the callback constant from SpriteDurationCallbacks.
          translate.setTimeOut(
              100,
              panel,
              SpriteDurationCallbacks.TIME_OUT_CALLBACK);
        }
        break;
      }
    }
  }
}

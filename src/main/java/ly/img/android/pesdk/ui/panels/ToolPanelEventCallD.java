/*
 * Routes one event to a handler chosen by the fixed index given at construction. Indexes 0 through
 * 16 pass the event set, caller and init flag unchanged to static methods of the menu, sticker,
 * text, video-trim, view-holder, widget and button event accessors. The remaining paths treat the
 * caller as a SpriteDurationToolPanel. Index 17 and every unlisted index pass the event set's
 * HistoryState to onMenuChanged. Index 18 schedules the sprite-duration time-out unless the call
 * is an init call.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.operator.rox.RoxTimeOutCallback;
import ly.img.android.pesdk.ui.viewholder.$ImageFilterViewHolder_EventAccessor;
import ly.img.android.pesdk.ui.widgets.$EditorRootView_EventAccessor;
import ly.img.android.pesdk.ui.widgets.$ImgLyTitleBar_EventAccessor;
import ly.img.android.pesdk.ui.widgets.$ProgressView_EventAccessor;
import ly.img.android.pesdk.ui.widgets.$TrimSlider_EventAccessor;
import ly.img.android.pesdk.ui.widgets.buttons.$AcceptButton_EventAccessor;
import ly.img.android.pesdk.ui.widgets.buttons.$AcceptTextButton_EventAccessor;
import ly.img.android.pesdk_mobile_ui_sprite_duration.panels.SpriteDurationToolPanel;
import spriteduration.SpriteDurationCallbacks;

public final
class ToolPanelEventCallD implements EventAccessorInterface.Call {



    /**
     * Picks the branch taken by call; it is final and assigned once in the constructor, so an
     * instance always routes to the same handler.
     */
    public final
    int index;

    /**
     * No range check: an index outside 0 to 18, such as 25 or -3, is accepted and lands in the
     * default branch, which does the same as case 17.
     */
    public ToolPanelEventCallD(int _index) {
        index = _index;
    }

    @Override
    public final
    void call(EventSetInterface _eventSet, Object _caller, boolean _isInitCall) {
        // Every branch returns right after its handler, so no case falls through; cases 0 to 16 do
        // not inspect _isInitCall here and pass all three arguments on unchanged.
        switch (index) {
            case 0:
                $MenuToolPanel_EventAccessor.onBackgroundRemovalAvailable2(
                  _eventSet, _caller,
                  _isInitCall
                );
                return;
            case 1:
                $MenuToolPanel_EventAccessor.scheduleQuickOptionVisibility(
                  _eventSet, _caller,
                  _isInitCall
                );
                return;
            case 2:
                $StickerOptionToolPanel_EventAccessor.onStickerLayerOrderChange(
                  _eventSet, _caller,
                  _isInitCall
                );
                return;
            case 3:
                $StickerOptionToolPanel_EventAccessor.scheduleStickerTouchEndSave(
                  _eventSet,
                  _caller, _isInitCall
                );
                return;
            case 4:
                $StickerOptionToolPanel_EventAccessor.onStickerConfigChange(
                  _eventSet, _caller,
                  _isInitCall
                );
                return;
            case 5:
                $TextDesignOptionToolPanel_EventAccessor.dispatchSelection(
                  _eventSet,
                  _caller, _isInitCall
                );
                return;
            case 6:
                $TextDesignOptionToolPanel_EventAccessor.dispatchSelectedLayerChange(
                  _eventSet,
                  _caller, _isInitCall
                );
                return;
            case 7:
                $TextOptionToolPanel_EventAccessor.dispatchUpdateUi(
                  _eventSet, _caller,
                  _isInitCall
                );
                return;
            case 8:
                $TextOptionToolPanel_EventAccessor.dispatchSelectedLayerChange(
                  _eventSet, _caller,
                  _isInitCall
                );
                return;
            case 9:
                $VideoTrimToolPanel_EventAccessor.dispatchTimeViewsUpdate(
                  _eventSet, _caller,
                  _isInitCall
                );
                return;
            case 10:
                $ImageFilterViewHolder_EventAccessor.dispatchStateChange(
                  _eventSet,
                  _caller, _isInitCall
                );
                return;
            case 11:
                $EditorRootView_EventAccessor.dispatchLoadingDataStateChanged(
                  _eventSet, _caller, _isInitCall
                );
                return;
            case 12:
                $ImgLyTitleBar_EventAccessor.dispatchMenuStateChangesOnMainThread(
                  _eventSet, _caller, _isInitCall
                );
                return;
            case 13:
                $ProgressView_EventAccessor.dispatchStateChangesOnMainThread(
                  _eventSet, _caller, _isInitCall
                );
                return;
            case 14:
                $TrimSlider_EventAccessor.dispatchTimeAndVideoListChangesOnMainThread(
                  _eventSet, _caller, _isInitCall
                );
                return;
            case 15:
                $AcceptButton_EventAccessor.notifyToolChangedOnMainThread(
                  _eventSet,
                  _caller, _isInitCall
                );
                return;
            case 16:
                $AcceptTextButton_EventAccessor.notifyToolChangedOnMainThread(
                  _eventSet,
                  _caller, _isInitCall
                );
                return;
            // The caller must be a SpriteDurationToolPanel or the cast throws ClassCastException;
            // onMenuChanged receives the HistoryState model the event set returns at the moment of
            // the call, and it runs for init and non-init calls alike.
            case 17:
                {
                    // reading the field initializes the callback holder
                    RoxTimeOutCallback timeOutCallback = SpriteDurationCallbacks.timeOutCallback;
                    ((SpriteDurationToolPanel) _caller).onMenuChanged(_eventSet.getStateModel(HistoryState.class));
                    return;
                }
            // Defers the work instead of running it: SpriteDurationCallbacks.timeOutCallback is
            // handed to the event set with this panel as caller and the value 100 as the delay
            // argument.
            case 18:
                {
                    // reading the field initializes the callback holder
                    RoxTimeOutCallback timeOutCallback = SpriteDurationCallbacks.timeOutCallback;
                    // The cast comes before the flag check, so a caller of the wrong type throws
                    // even on an init call that would otherwise do nothing.
                    SpriteDurationToolPanel panel = (SpriteDurationToolPanel) _caller;
                    // Init calls skip scheduling: with _isInitCall true the event set is left
                    // untouched, and with false one time-out is registered.
                    if (!_isInitCall) {
                        _eventSet.setTimeOut(100, panel, SpriteDurationCallbacks.timeOutCallback);
                    }
                    return;
                }
            // Reached by every index not listed, e.g. 19 or -1, and does the same as case 17.
            default:
                {
                    // reading the field initializes the callback holder
                    RoxTimeOutCallback timeOutCallback = SpriteDurationCallbacks.timeOutCallback;
                    ((SpriteDurationToolPanel) _caller).onMenuChanged(_eventSet.getStateModel(HistoryState.class));
                    return;
                }
        }
    }

}

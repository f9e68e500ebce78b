/*
 * Dispatches one event to the handler picked by the instance's index. Indexes 0 through 16 forward
 * the event set, caller and init flag to static methods of the menu, sticker, text-design, text,
 * transform, video-trim, overlay, root-view, progress, tool-container and button event accessors.
 * Index 17 passes the event set's HistoryState to a SpriteDurationToolPanel's onMenuChanged. The
 * default branch is reached by 18 and by any other unlisted value, and it schedules the
 * sprite-duration time-out unless the call is an init call.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.operator.rox.RoxTimeOutCallback;
import ly.img.android.pesdk.ui.viewholder.$OverlayViewHolder_EventAccessor;
import ly.img.android.pesdk.ui.widgets.$EditorRootView_EventAccessor;
import ly.img.android.pesdk.ui.widgets.$ProgressView_EventAccessor;
import ly.img.android.pesdk.ui.widgets.$ToolContainer_EventAccessor;
import ly.img.android.pesdk.ui.widgets.buttons.$AcceptButton_EventAccessor;
import ly.img.android.pesdk.ui.widgets.buttons.$AcceptTextButton_EventAccessor;
import ly.img.android.pesdk.ui.widgets.buttons.$CancelButton_EventAccessor;
import ly.img.android.pesdk.ui.widgets.buttons.$CancelTextButton_EventAccessor;
import ly.img.android.pesdk_mobile_ui_sprite_duration.panels.SpriteDurationToolPanel;
import spriteduration.SpriteDurationCallbacks;

public final
class ToolPanelEventCallE implements EventAccessorInterface.Call {



    /**
     * Fixed at construction and read only by the switch in call, so one instance always targets
     * one handler.
     */
    public final
    int index;

    /**
     * Any int is accepted: 18 and every value outside 0 to 17, e.g. 40, reach the default time-out
     * branch.
     */
    public ToolPanelEventCallE(int _index) {
        index = _index;
    }

    @Override
    public final
    void call(EventSetInterface _eventSet, Object _caller, boolean _isInitCall) {
        // Each case returns right after its handler; cases 0 to 16 forward the three arguments
        // unchanged and do not inspect the init flag here.
        switch (index) {
            case 0:
                $MenuToolPanel_EventAccessor.refreshMenuItems(
                  _eventSet, _caller, _isInitCall
                );
                return;
            case 1:
                $StickerOptionToolPanel_EventAccessor.scheduleStickerQuickOptionVisibility(
                  _eventSet,
                  _caller, _isInitCall
                );
                return;
            case 2:
                $StickerOptionToolPanel_EventAccessor.onHistoryChangedWithSeekBar(
                  _eventSet,
                  _caller, _isInitCall
                );
                return;
            case 3:
                $TextDesignOptionToolPanel_EventAccessor.scheduleQuickOptionVisibility(
                  _eventSet,
                  _caller, _isInitCall
                );
                return;
            case 4:
                $TextDesignOptionToolPanel_EventAccessor.dispatchLayerOrderChange(
                  _eventSet,
                  _caller, _isInitCall
                );
                return;
            case 5:
                $TextOptionToolPanel_EventAccessor.scheduleQuickOptionVisibility(
                  _eventSet, _caller,
                  _isInitCall
                );
                return;
            case 6:
                $TextOptionToolPanel_EventAccessor.dispatchHistoryCreated(
                  _eventSet, _caller,
                  _isInitCall
                );
                return;
            case 7:
                $TransformToolPanel_EventAccessor.dispatchUpdateUi(
                  _eventSet, _caller,
                  _isInitCall
                );
                return;
            case 8:
                $VideoTrimToolPanel_EventAccessor.dispatchPlaybackState(
                  _eventSet, _caller,
                  _isInitCall
                );
                return;
            case 9:
                $OverlayViewHolder_EventAccessor.dispatchStateChange(
                  _eventSet,
                  _caller, _isInitCall
                );
                return;
            case 10:
                $EditorRootView_EventAccessor.dispatchStateChangesOnMainThread(
                  _eventSet, _caller, _isInitCall
                );
                return;
            case 11:
                $ProgressView_EventAccessor.dispatchExportProgressChanged(
                  _eventSet, _caller, _isInitCall
                );
                return;
            case 12:
                $ToolContainer_EventAccessor.dispatchToolStackChangedOnMainThread(
                  _eventSet, _caller, _isInitCall
                );
                return;
            case 13:
                $AcceptButton_EventAccessor.invokeImageBroken(
                  _eventSet,
                  _caller, _isInitCall
                );
                return;
            case 14:
                $AcceptTextButton_EventAccessor.invokeImageBroken(
                  _eventSet,
                  _caller, _isInitCall
                );
                return;
            case 15:
                $CancelButton_EventAccessor.scheduleToolChangedRetry(
                  _eventSet,
                  _caller, _isInitCall
                );
                return;
            case 16:
                $CancelTextButton_EventAccessor.invokeToolChanged(
                  _eventSet,
                  _caller, _isInitCall
                );
                return;
            // Casts the caller to SpriteDurationToolPanel, which throws ClassCastException for any
            // other type, and passes the event set's current HistoryState to onMenuChanged on init
            // and non-init calls.
            case 17:
                {
                    // reading the field initializes the callback holder
                    RoxTimeOutCallback timeOutCallback = SpriteDurationCallbacks.timeOutCallback;
                    ((SpriteDurationToolPanel) _caller).onMenuChanged(_eventSet.getStateModel(HistoryState.class));
                    return;
                }
            // Unlike ToolPanelEventCallD, the default here schedules the time-out rather than
            // updating the menu, so an out-of-range index such as 30 starts a timer.
            default:
                {
                    // reading the field initializes the callback holder
                    RoxTimeOutCallback timeOutCallback = SpriteDurationCallbacks.timeOutCallback;
                    SpriteDurationToolPanel panel = (SpriteDurationToolPanel) _caller;
                    // Only non-init calls register SpriteDurationCallbacks.timeOutCallback with
                    // the value 100 and the panel as caller; the cast above still runs and can
                    // throw on an init call.
                    if (!_isInitCall) {
                        _eventSet.setTimeOut(100, panel, SpriteDurationCallbacks.timeOutCallback);
                    }
                    return;
                }
        }
    }

}

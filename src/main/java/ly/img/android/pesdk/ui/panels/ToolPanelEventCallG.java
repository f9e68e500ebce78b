/*
 * Sends one event to a handler picked by the index fixed at construction. Indexes 0 through 15
 * forward the event set, caller and init flag unchanged to static methods of the sticker,
 * text-design, text, video-trim, color view-holder, root-view, title-bar, progress, trim-slider
 * and button event accessors. The rest cast the caller to SpriteDurationToolPanel. Index 16 passes
 * the event set's HistoryState to onMenuChanged, index 17 schedules the sprite-duration time-out
 * on non-init calls, and the default branch calls onPlayStateChanged.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.operator.rox.RoxTimeOutCallback;
import ly.img.android.pesdk.ui.viewholder.$ColorViewHolder_EventAccessor;
import ly.img.android.pesdk.ui.widgets.$EditorRootView_EventAccessor;
import ly.img.android.pesdk.ui.widgets.$ImgLyTitleBar_EventAccessor;
import ly.img.android.pesdk.ui.widgets.$ProgressView_EventAccessor;
import ly.img.android.pesdk.ui.widgets.$TrimSlider_EventAccessor;
import ly.img.android.pesdk.ui.widgets.buttons.$AcceptButton_EventAccessor;
import ly.img.android.pesdk.ui.widgets.buttons.$AcceptTextButton_EventAccessor;
import ly.img.android.pesdk.ui.widgets.buttons.$CancelButton_EventAccessor;
import ly.img.android.pesdk_mobile_ui_sprite_duration.panels.SpriteDurationToolPanel;
import spriteduration.SpriteDurationCallbacks;

public final
class ToolPanelEventCallG implements EventAccessorInterface.Call {



    /**
     * Selects the branch in call and cannot change after the constructor assigns it, so one
     * instance always reaches the same handler.
     */
    public final
    int index;

    /**
     * Any int is accepted; 18 and every other unlisted value, e.g. -1, reach the default branch
     * and call onPlayStateChanged.
     */
    public ToolPanelEventCallG(int _index) {
        index = _index;
    }

    @Override
    public final
    void call(EventSetInterface _eventSet, Object _caller, boolean _isInitCall) {
        // Each case returns immediately after its handler; cases 0 to 15 pass _isInitCall on
        // without checking it here.
        switch (index) {
            case 0:
                $StickerOptionToolPanel_EventAccessor.refreshStickerColor(
                  _eventSet,
                  _caller, _isInitCall
                );
                return;
            case 1:
                $StickerOptionToolPanel_EventAccessor.scheduleStickerHistorySave(
                  _eventSet,
                  _caller, _isInitCall
                );
                return;
            case 2:
                $StickerOptionToolPanel_EventAccessor.onStickerBackgroundRemovalStatusUpdate(
                  _eventSet,
                  _caller, _isInitCall
                );
                return;
            case 3:
                $TextDesignOptionToolPanel_EventAccessor.dispatchInitCalls(
                  _eventSet,
                  _caller, _isInitCall
                );
                return;
            case 4:
                $TextDesignOptionToolPanel_EventAccessor.dispatchLayerUpdate(
                  _eventSet,
                  _caller, _isInitCall
                );
                return;
            case 5:
                $TextOptionToolPanel_EventAccessor.scheduleSaveHistory(
                  _eventSet, _caller,
                  _isInitCall
                );
                return;
            case 6:
                $TextOptionToolPanel_EventAccessor.dispatchLayerOrderChange(
                  _eventSet, _caller,
                  _isInitCall
                );
                return;
            case 7:
                $VideoTrimToolPanel_EventAccessor.dispatchTimeViewsRefresh(
                  _eventSet, _caller,
                  _isInitCall
                );
                return;
            case 8:
                $ColorViewHolder_EventAccessor.dispatchStateUpdate(
                  _eventSet, _caller,
                  _isInitCall
                );
                return;
            case 9:
                $EditorRootView_EventAccessor.dispatchExportStateRefresh(
                  _eventSet, _caller, _isInitCall
                );
                return;
            case 10:
                $ImgLyTitleBar_EventAccessor.dispatchMenuStateLeaveRevert(
                  _eventSet, _caller, _isInitCall
                );
                return;
            case 11:
                $ProgressView_EventAccessor.dispatchExportStateRefresh(
                  _eventSet, _caller, _isInitCall
                );
                return;
            case 12:
                $TrimSlider_EventAccessor.dispatchCurrentTimeUpdate(
                  _eventSet, _caller, _isInitCall
                );
                return;
            case 13:
                $AcceptButton_EventAccessor.scheduleToolChangedDelay(
                  _eventSet,
                  _caller, _isInitCall
                );
                return;
            case 14:
                $AcceptTextButton_EventAccessor.scheduleToolChangedRetry(
                  _eventSet,
                  _caller, _isInitCall
                );
                return;
            case 15:
                $CancelButton_EventAccessor.notifyToolChangedOnMainThread(
                  _eventSet,
                  _caller, _isInitCall
                );
                return;
            // Runs for init and non-init calls alike, handing onMenuChanged the HistoryState the
            // event set returns at call time; a caller of another type makes the cast throw
            // ClassCastException.
            case 16:
                {
                    // reading the field initializes the callback holder
                    RoxTimeOutCallback timeOutCallback = SpriteDurationCallbacks.timeOutCallback;
                    ((SpriteDurationToolPanel) _caller).onMenuChanged(_eventSet.getStateModel(HistoryState.class));
                    return;
                }
            // Only a non-init call registers SpriteDurationCallbacks.timeOutCallback with the
            // value 100 and the panel as caller; an init call still performs the cast and so can
            // still throw.
            case 17:
                {
                    // reading the field initializes the callback holder
                    RoxTimeOutCallback timeOutCallback = SpriteDurationCallbacks.timeOutCallback;
                    SpriteDurationToolPanel panel = (SpriteDurationToolPanel) _caller;
                    if (!_isInitCall) {
                        _eventSet.setTimeOut(100, panel, SpriteDurationCallbacks.timeOutCallback);
                    }
                    return;
                }
            // Has no flag check and no event-set lookup: every call reaching here, init or not,
            // invokes onPlayStateChanged directly on the current thread.
            default:
                {
                    // reading the field initializes the callback holder
                    RoxTimeOutCallback timeOutCallback = SpriteDurationCallbacks.timeOutCallback;
                    ((SpriteDurationToolPanel) _caller).onPlayStateChanged();
                    return;
                }
        }
    }

}

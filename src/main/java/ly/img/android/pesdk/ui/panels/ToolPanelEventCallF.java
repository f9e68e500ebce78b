/*
 * Dispatches one event to a handler chosen by the fixed index set at construction. Indexes 0
 * through 17 forward the event set, caller and init flag unchanged to static methods of the
 * sticker, text-design, text, transform, video-trim, view-holder, title-bar, progress, trim-slider
 * and button event accessors. Index 18 treats the caller as a SpriteDurationToolPanel and acts on
 * the init calls the event set reports by name. It calls the panel directly and posts a state
 * update to the main thread. The default branch schedules the sprite-duration time-out for
 * non-init calls.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.operator.rox.RoxTimeOutCallback;
import ly.img.android.pesdk.ui.viewholder.$ColorViewHolder_EventAccessor;
import ly.img.android.pesdk.ui.viewholder.$OverlayViewHolder_EventAccessor;
import ly.img.android.pesdk.ui.widgets.$ImgLyTitleBar_EventAccessor;
import ly.img.android.pesdk.ui.widgets.$ProgressView_EventAccessor;
import ly.img.android.pesdk.ui.widgets.$TrimSlider_EventAccessor;
import ly.img.android.pesdk.ui.widgets.buttons.$AcceptButton_EventAccessor;
import ly.img.android.pesdk.ui.widgets.buttons.$AcceptTextButton_EventAccessor;
import ly.img.android.pesdk.ui.widgets.buttons.$CancelButton_EventAccessor;
import ly.img.android.pesdk.ui.widgets.buttons.$CancelTextButton_EventAccessor;
import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk_mobile_ui_sprite_duration.panels.SpriteDurationToolPanel;
import spriteduration.SpriteDurationCallbacks;
import spriteduration.SpriteDurationStateUpdate;

public final
class ToolPanelEventCallF implements EventAccessorInterface.Call {



    /**
     * Chooses the branch in call; being final and set only in the constructor, it never changes
     * after creation.
     */
    public final
    int index;

    /**
     * Unchecked: 19 and any value outside 0 to 18, such as -5, go to the default time-out branch.
     */
    public ToolPanelEventCallF(int _index) {
        index = _index;
    }

    @Override
    public final
    void call(EventSetInterface _eventSet, Object _caller, boolean _isInitCall) {
        // Every case returns after its single handler, so branches never fall through; cases 0 to
        // 17 do not look at the init flag themselves.
        switch (index) {
            case 0:
                $StickerOptionToolPanel_EventAccessor.onStickerBackgroundRemovalToggle(
                  _eventSet,
                  _caller, _isInitCall
                );
                return;
            case 1:
                $StickerOptionToolPanel_EventAccessor.dispatchStickerInitCalls(
                  _eventSet,
                  _caller, _isInitCall
                );
                return;
            case 2:
                $StickerOptionToolPanel_EventAccessor.refreshStickerHistoryView(
                  _eventSet,
                  _caller, _isInitCall
                );
                return;
            case 3:
                $TextDesignOptionToolPanel_EventAccessor.scheduleSaveHistory(
                  _eventSet,
                  _caller, _isInitCall
                );
                return;
            case 4:
                $TextDesignOptionToolPanel_EventAccessor.dispatchHistoryUndo(
                  _eventSet,
                  _caller, _isInitCall
                );
                return;
            case 5:
                $TextOptionToolPanel_EventAccessor.dispatchInitCalls(
                  _eventSet, _caller,
                  _isInitCall
                );
                return;
            case 6:
                $TextOptionToolPanel_EventAccessor.dispatchHistoryUndo(
                  _eventSet, _caller,
                  _isInitCall
                );
                return;
            case 7:
                $TransformToolPanel_EventAccessor.dispatchInitCalls(
                  _eventSet, _caller,
                  _isInitCall
                );
                return;
            case 8:
                $VideoTrimToolPanel_EventAccessor.dispatchPlayState(
                  _eventSet, _caller,
                  _isInitCall
                );
                return;
            case 9:
                $ColorViewHolder_EventAccessor.dispatchStateChange(
                  _eventSet, _caller,
                  _isInitCall
                );
                return;
            case 10:
                $OverlayViewHolder_EventAccessor.dispatchStateUpdate(
                  _eventSet,
                  _caller, _isInitCall
                );
                return;
            case 11:
                $ImgLyTitleBar_EventAccessor.dispatchMenuStateEnter(
                  _eventSet, _caller, _isInitCall
                );
                return;
            case 12:
                $ProgressView_EventAccessor.dispatchExportStateChangedSecond(
                  _eventSet, _caller, _isInitCall
                );
                return;
            case 13:
                $TrimSlider_EventAccessor.dispatchVideoListUpdate(
                  _eventSet, _caller, _isInitCall
                );
                return;
            case 14:
                $AcceptButton_EventAccessor.scheduleToolChangedTimeout(
                  _eventSet,
                  _caller, _isInitCall
                );
                return;
            case 15:
                $AcceptTextButton_EventAccessor.scheduleToolChangedTimeout(
                  _eventSet,
                  _caller, _isInitCall
                );
                return;
            case 16:
                $CancelButton_EventAccessor.scheduleToolChangedTimeout(
                  _eventSet,
                  _caller, _isInitCall
                );
                return;
            case 17:
                $CancelTextButton_EventAccessor.scheduleToolChangedDelay(
                  _eventSet,
                  _caller, _isInitCall
                );
                return;
            // Ignores _isInitCall and instead queries the event set by event name, so one call can
            // react to several init calls at once; the caller must be a SpriteDurationToolPanel or
            // the cast throws.
            case 18:
                {
                    // reading the field initializes the callback holder
                    RoxTimeOutCallback timeOutCallback = SpriteDurationCallbacks.timeOutCallback;
                    SpriteDurationToolPanel panel = (SpriteDurationToolPanel) _caller;
                    // A video start or stop notifies the panel directly, on the thread running
                    // call, before anything is posted.
                    if (_eventSet.hasInitCall("VideoState.VIDEO_START") || _eventSet.hasInitCall("VideoState.VIDEO_STOP")) {
                        panel.onPlayStateChanged();
                    }
                    // All five names are ORed in one condition, so at most one
                    // SpriteDurationStateUpdate carrying the panel and event set is posted per
                    // call. Example: a set holding only VideoState.VIDEO_STOP yields one direct
                    // onPlayStateChanged followed by one posted update. A set holding only
                    // HistoryState.UNDO skips the direct call and posts one update. A set with
                    // none of the five does nothing.
                    if (_eventSet.hasInitCall("HistoryState.UNDO") || _eventSet.hasInitCall("HistoryState.REDO")
                            || _eventSet.hasInitCall("HistoryState.HISTORY_CREATED")
                            || _eventSet.hasInitCall("VideoState.VIDEO_START") || _eventSet.hasInitCall("VideoState.VIDEO_STOP")) {
                        ThreadUtils.runOnMainThread(new SpriteDurationStateUpdate(panel, _eventSet));
                    }
                    return;
                }
            // Any index not listed lands here. On a non-init call it registers
            // SpriteDurationCallbacks.timeOutCallback with the value 100 and the panel as caller;
            // on an init call it only performs the cast.
            default:
                {
                    // reading the field initializes the callback holder
                    RoxTimeOutCallback timeOutCallback = SpriteDurationCallbacks.timeOutCallback;
                    SpriteDurationToolPanel panel = (SpriteDurationToolPanel) _caller;
                    if (!_isInitCall) {
                        _eventSet.setTimeOut(100, panel, SpriteDurationCallbacks.timeOutCallback);
                    }
                    return;
                }
        }
    }

}

/*
 * Routes one event to a handler selected by the index given at construction. Indexes 0 through 13
 * forward the event set, caller and init flag unchanged to static methods of the sticker,
 * text-design, text, video-trim, color view-holder, root-view, title-bar, progress, trim-slider
 * and button event accessors. Index 14 schedules the sprite-duration time-out for non-init calls.
 * The default branch calls onPlayStateChanged on the caller, and both of these paths require the
 * caller to be a SpriteDurationToolPanel.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.operator.rox.RoxTimeOutCallback;
import ly.img.android.pesdk.ui.viewholder.$ColorViewHolder_EventAccessor;
import ly.img.android.pesdk.ui.widgets.$EditorRootView_EventAccessor;
import ly.img.android.pesdk.ui.widgets.$ImgLyTitleBar_EventAccessor;
import ly.img.android.pesdk.ui.widgets.$ProgressView_EventAccessor;
import ly.img.android.pesdk.ui.widgets.$TrimSlider_EventAccessor;
import ly.img.android.pesdk.ui.widgets.buttons.$AcceptButton_EventAccessor;
import ly.img.android.pesdk.ui.widgets.buttons.$AcceptTextButton_EventAccessor;
import ly.img.android.pesdk.ui.widgets.buttons.$CancelButton_EventAccessor;
import ly.img.android.pesdk.ui.widgets.buttons.$CancelTextButton_EventAccessor;
import ly.img.android.pesdk_mobile_ui_sprite_duration.panels.SpriteDurationToolPanel;
import spriteduration.SpriteDurationCallbacks;

public final
class ToolPanelEventCallH implements EventAccessorInterface.Call {



    /**
     * Chooses the branch in call; it is final, so one instance keeps routing to the same handler.
     */
    public final
    int index;

    /**
     * No range check: 15 and any other unlisted value, such as 99 or -2, fall to the default
     * branch.
     */
    public ToolPanelEventCallH(int _index) {
        index = _index;
    }

    @Override
    public final
    void call(EventSetInterface _eventSet, Object _caller, boolean _isInitCall) {
        // Each case returns as soon as its handler finishes; the forwarding cases 0 to 13 do not
        // inspect _isInitCall themselves.
        switch (index) {
            case 0:
                $StickerOptionToolPanel_EventAccessor.onStickerBackgroundRemovalStatusChanged(
                  _eventSet,
                  _caller, _isInitCall
                );
                return;
            case 1:
                $TextDesignOptionToolPanel_EventAccessor.dispatchHistoryChanged(
                  _eventSet,
                  _caller, _isInitCall
                );
                return;
            case 2:
                $TextOptionToolPanel_EventAccessor.dispatchHistoryRedo(
                  _eventSet, _caller,
                  _isInitCall
                );
                return;
            case 3:
                $VideoTrimToolPanel_EventAccessor.dispatchSourceInfoAvailable(
                  _eventSet, _caller,
                  _isInitCall
                );
                return;
            case 4:
                $VideoTrimToolPanel_EventAccessor.dispatchInitCalls(
                  _eventSet, _caller,
                  _isInitCall
                );
                return;
            case 5:
                $ColorViewHolder_EventAccessor.dispatchStateRefresh(
                  _eventSet, _caller,
                  _isInitCall
                );
                return;
            case 6:
                $EditorRootView_EventAccessor.dispatchExportStateUpdate(
                  _eventSet, _caller, _isInitCall
                );
                return;
            case 7:
                $ImgLyTitleBar_EventAccessor.dispatchMenuStateLeave(
                  _eventSet, _caller, _isInitCall
                );
                return;
            case 8:
                $ProgressView_EventAccessor.dispatchExportStateChangedThird(
                  _eventSet, _caller, _isInitCall
                );
                return;
            case 9:
                $TrimSlider_EventAccessor.dispatchVideoListRefresh(
                  _eventSet, _caller, _isInitCall
                );
                return;
            case 10:
                $AcceptButton_EventAccessor.scheduleToolChangedRetry(
                  _eventSet,
                  _caller, _isInitCall
                );
                return;
            case 11:
                $AcceptTextButton_EventAccessor.scheduleToolChangedDelay(
                  _eventSet,
                  _caller, _isInitCall
                );
                return;
            case 12:
                $CancelButton_EventAccessor.scheduleToolChangedDelay(
                  _eventSet,
                  _caller, _isInitCall
                );
                return;
            case 13:
                $CancelTextButton_EventAccessor.notifyToolChangedOnMainThread(
                  _eventSet,
                  _caller, _isInitCall
                );
                return;
            // On a non-init call this registers SpriteDurationCallbacks.timeOutCallback with the
            // value 100 and the panel as caller. On an init call only the cast runs, and it still
            // throws ClassCastException for a caller of another type.
            case 14:
                {
                    // reading the field initializes the callback holder
                    RoxTimeOutCallback timeOutCallback = SpriteDurationCallbacks.timeOutCallback;
                    SpriteDurationToolPanel panel = (SpriteDurationToolPanel) _caller;
                    if (!_isInitCall) {
                        _eventSet.setTimeOut(100, panel, SpriteDurationCallbacks.timeOutCallback);
                    }
                    return;
                }
            // Invokes onPlayStateChanged on every call that reaches it, init or not, without
            // consulting the event set; for example, index 15 with _isInitCall true still calls
            // it.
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

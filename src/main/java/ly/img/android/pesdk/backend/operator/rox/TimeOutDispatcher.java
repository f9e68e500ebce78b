/*
 * Calls one of six fixed handlers when an event set reports a timeout, choosing it by an integer
 * given at construction. The event set and data pass through unchanged, so each instance is bound
 * to exactly one handler. Ids 0 to 4 go to generated event accessors; every other id treats data
 * as a sprite-duration tool panel.
 */
package ly.img.android.pesdk.backend.operator.rox;

import spriteduration.SpriteDurationCallbacks;

import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.ui.panels.$BrushToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.$StickerOptionToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.$TextDesignOptionToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.$TextOptionToolPanel_EventAccessor;
import ly.img.android.pesdk_mobile_ui_sprite_duration.panels.SpriteDurationToolPanel;

// Routes a timed-out event to the accessor selected by callbackId.
public final class TimeOutDispatcher implements EventSetInterface.TimeOutCallback {
    /**
     * Set once in the constructor and never changed. Values 0 to 4 select a named accessor;
     * anything else, negatives included, takes the default branch.
     */
    public final int callbackId;

    @Override
    public final void onTimeOut(EventSetInterface esi, Object data) {
        switch (callbackId) {
            case 0:
                $RoxVideoCompositionOperation_EventAccessor.onVideoExportDone(esi, data);
                return;
            case 1:
                $BrushToolPanel_EventAccessor.saveHistoryOnTouchEnd(esi, data);
                return;
            case 2:
                $StickerOptionToolPanel_EventAccessor.saveStickerHistoryOnTouchEnd(esi, data);
                return;
            case 3:
                $TextDesignOptionToolPanel_EventAccessor.dispatchQuickOptionVisibility(esi, data);
                return;
            case 4:
                $TextOptionToolPanel_EventAccessor.dispatchQuickOptionVisibility(esi, data);
                return;
            // Any id outside 0 to 4 ends here. data must be a SpriteDurationToolPanel, or the cast
            // throws ClassCastException.
            default:
                TimeOutDispatcher dispatcher = SpriteDurationCallbacks.timeOutDispatcher;
                ((SpriteDurationToolPanel) data).onSettingsChangedEvents();
                return;
        }
    }

    public TimeOutDispatcher(int i) {
        this.callbackId = i;
    }
}

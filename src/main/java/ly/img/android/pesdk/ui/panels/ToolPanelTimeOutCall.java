/*
 * Handles scheduled time-outs: when one fires, onTimeOut forwards the event set and caller to an
 * accessor method chosen by index. No init flag is involved. Indexes 0 and 1 reach the text-design
 * and text history dispatchers, 2 and 3 the accept buttons, and anything else the cancel button.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.ui.widgets.buttons.$AcceptButton_EventAccessor;
import ly.img.android.pesdk.ui.widgets.buttons.$AcceptTextButton_EventAccessor;
import ly.img.android.pesdk.ui.widgets.buttons.$CancelButton_EventAccessor;

public final
class ToolPanelTimeOutCall implements EventSetInterface.TimeOutCallback {



    /**
     * Fixed per instance, so a registered callback always reaches the same accessor method.
     */
    public final
    int index;

    public ToolPanelTimeOutCall(int _index) {
        index = _index;
    }

    @Override
    public final
    void onTimeOut(EventSetInterface _eventSet, Object _caller) {
        switch (index) {
            case 0:
                $TextDesignOptionToolPanel_EventAccessor.dispatchSaveHistory(
                  _eventSet, _caller
                );
                return;
            case 1:
                $TextOptionToolPanel_EventAccessor.dispatchSaveHistory(
                  _eventSet, _caller
                );
                return;
            case 2:
                $AcceptButton_EventAccessor.invokeToolChanged(
                  _eventSet, _caller
                );
                return;
            case 3:
                $AcceptTextButton_EventAccessor.invokeToolChanged(
                  _eventSet, _caller
                );
                return;
            // Catches 4 and every other value, e.g. -1 or 9, so any unlisted index reaches
            // CancelButton's invokeToolChanged.
            default:
                $CancelButton_EventAccessor.invokeToolChanged(
                  _eventSet, _caller
                );
                return;
        }
    }

}

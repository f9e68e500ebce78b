/*
 * Defers creation of one of two MenuToolPanel objects: index 0 calls createHistoryState() on each
 * invoke, and any other index, e.g. 1 or -1, calls createEditorState().
 */
package ly.img.android.pesdk.ui.panels;

import kotlin.jvm.functions.Function0;

public final
class MenuToolPanelSupplierM implements Function0 {



    public final
    int index;

    public MenuToolPanelSupplierM(int _index) {
        index = _index;
    }

    @Override
    public final
    Object invoke() {
        switch (index) {
            case 0:
                return MenuToolPanel.createHistoryState();
            default:
                return MenuToolPanel.createEditorState();
        }
    }

}

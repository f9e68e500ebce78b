/*
 * Defers creation of one of two MenuToolPanel objects: index 0 calls createQuickOptions() on each
 * invoke, and any other index, e.g. 1 or -1, calls createTrashState().
 */
package ly.img.android.pesdk.ui.panels;

import kotlin.jvm.functions.Function0;

public final
class MenuToolPanelSupplierO implements Function0 {



    public final
    int index;

    public MenuToolPanelSupplierO(int _index) {
        index = _index;
    }

    @Override
    public final
    Object invoke() {
        switch (index) {
            case 0:
                return MenuToolPanel.createQuickOptions();
            default:
                return MenuToolPanel.createTrashState();
        }
    }

}

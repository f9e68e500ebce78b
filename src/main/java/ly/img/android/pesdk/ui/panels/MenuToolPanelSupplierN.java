/*
 * Defers creation of one of two MenuToolPanel objects: index 0 calls createToolStack() on each
 * invoke, and any other index, e.g. 1 or -1, calls createLayerList().
 */
package ly.img.android.pesdk.ui.panels;

import kotlin.jvm.functions.Function0;

public final
class MenuToolPanelSupplierN implements Function0 {



    public final
    int index;

    public MenuToolPanelSupplierN(int _index) {
        index = _index;
    }

    @Override
    public final
    Object invoke() {
        switch (index) {
            case 0:
                return MenuToolPanel.createToolStack();
            default:
                return MenuToolPanel.createLayerList();
        }
    }

}

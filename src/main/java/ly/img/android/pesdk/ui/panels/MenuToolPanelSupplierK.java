/*
 * Defers creation of one of two MenuToolPanel objects: index 0 calls createMenuState() on each
 * invoke, and any other index, e.g. 1 or -1, calls createMenuConfig().
 */
package ly.img.android.pesdk.ui.panels;

import kotlin.jvm.functions.Function0;

public final
class MenuToolPanelSupplierK implements Function0 {



    public final
    int index;

    public MenuToolPanelSupplierK(int _index) {
        index = _index;
    }

    @Override
    public final
    Object invoke() {
        switch (index) {
            case 0:
                return MenuToolPanel.createMenuState();
            default:
                return MenuToolPanel.createMenuConfig();
        }
    }

}

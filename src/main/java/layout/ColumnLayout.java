/*
 * Computes integer layout offsets from LayoutOptions. getItemOffset returns 0 for null options.
 * Otherwise it takes the offset of the given position from getColumnOffset and adds columns when
 * the orientation is horizontal, or rows for any other orientation.
 */
package layout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.layout.LayoutOptions;
import app.layout.Orientation;

import alignment.ItemAlignment;

public final class ColumnLayout {

    public static int getItemOffset(@Nullable LayoutOptions layoutOptions, int position) {

        if (layoutOptions == null)
            return 0;

        if (layoutOptions.getOrientation() == (Orientation.HORIZONTAL)) {

            int offset = layoutOptions.getOrientation() != (Orientation.HORIZONTAL)
                    ? layoutOptions.spanCount
                    * (layoutOptions.getAlignment() == ItemAlignment.DROP
                    ? 3 : 1)
                    : getColumnOffset(layoutOptions, position);
            return offset + layoutOptions.columns;

        }else {

            int offset = layoutOptions.getOrientation() != (Orientation.HORIZONTAL)
                    ? getColumnOffset(layoutOptions, position)
                    : layoutOptions.spanCount
                    * (layoutOptions.getAlignment() == ItemAlignment.DROP
                    ? 3 : 1);
            return offset + layoutOptions.rows;

        }
    }

    public static int getColumnOffset(@NonNull LayoutOptions layoutOptions, int column) {
        int columns = layoutOptions.cacheSize;
        int itemSize = layoutOptions.spanCount;
        int gap = layoutOptions.gap;
        int padding = layoutOptions.spacing;
        int offset = 0;
        // Advance past each item until the requested column is reached.
        for (int i = 0; i < columns; i++) {
            // Each slot adds the item size plus half the gap, using integer division. Example with
            // spanCount 10, gap 4 and spacing 2 for column 1: slot 0 gives 12, then 26 after the
            // padding, and slot 1 reaches 38, which is returned.
            offset = offset + itemSize + gap / 2;
            if (column == i) return offset;
            offset = offset + itemSize + padding + gap / 2;
        }
        // This line is reached only when column lies outside 0 to cacheSize minus 1; DROP
        // alignment then adds two more item sizes.
        return layoutOptions.getAlignment() == ItemAlignment.DROP
                ? offset + itemSize * 2 : offset;
    }



}

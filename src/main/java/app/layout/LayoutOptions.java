/*
 * A mutable holder of layout settings in public fields. cacheSize starts at 3, selectedIndex
 * starts at -1, and every other field starts at its Java default.
 */
package app.layout;

import androidx.annotation.NonNull;

import alignment.ItemAlignment;

/**
 * Layout settings. Orientation and alignment fall back to defaults when unset.
 */
public final class LayoutOptions {
    public SpanMode mode;
    public boolean reverse;
    public Orientation orientation;
    public ItemAlignment alignment;
    public boolean clipToPadding;
    public boolean smoothScroll;
    public int cacheSize = 3;
    public int spanCount;
    public int rows;
    public int columns;
    public int spacing;
    public int offset;
    public int minVisible;
    public int maxVisible;
    public int firstVisible;
    public int lastVisible;
    public float ratio;
    public long duration;
    public long delay;

    public int selectedIndex = -1;
    public boolean nestedScroll;
    public int itemWidth;
    public int itemHeight;
    public int gap;

    @NonNull
    public final Orientation getOrientation() {
        // A null field is replaced by HORIZONTAL and written back, so after the first call a
        // direct read of the field also sees that default.
        if (orientation == null) {
            orientation = Orientation.HORIZONTAL;
        }
        return orientation;
    }

    @NonNull
    public final ItemAlignment getAlignment() {
        // Works the same way as getOrientation, storing NONE in the field on first access.
        if (alignment == null) {
            alignment = ItemAlignment.NONE;
        }
        return alignment;
    }
}

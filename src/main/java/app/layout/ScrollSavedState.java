/*
 * View saved state that carries three ints through a Parcel on top of the parent's state. CREATOR
 * rebuilds an instance from that Parcel, and writeToParcel writes it.
 */
package app.layout;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public final class ScrollSavedState extends View.BaseSavedState {
    /**
     * Required field for {@link Parcelable}
     */
    public static final Creator<ScrollSavedState> CREATOR = new Creator<ScrollSavedState>() {
        @Override
        public final ScrollSavedState createFromParcel(Parcel in) {
            return new ScrollSavedState(in);
        }

        @Override
        public final ScrollSavedState[] newArray(int size) {
            return new ScrollSavedState[size];
        }
    };

    public int selectedPosition;

    public int scrollOffset;

    public int itemCount;

    public ScrollSavedState(Parcelable superState) {
        super(superState);
    }

    /**
     * Reads the three ints after the parent's data, in the same order writeToParcel writes them.
     * Changing one order without the other would shift every value.
     */
    public ScrollSavedState(Parcel in) {
        super(in);
        selectedPosition = in.readInt();
        scrollOffset = in.readInt();
        itemCount = in.readInt();
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(selectedPosition);
        out.writeInt(scrollOffset);
        out.writeInt(itemCount);
    }
}

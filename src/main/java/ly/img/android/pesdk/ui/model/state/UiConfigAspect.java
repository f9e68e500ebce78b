package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.List;

import ly.img.android.pesdk.annotations.StateEvents;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.panels.item.CropAspectItem;
import ly.img.android.pesdk.ui.panels.item.CropResetItem;
import ly.img.android.pesdk.ui.panels.item.ToggleAspectItem;
import gg.veldafen.android.R;
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList;

/**
 * The UI config for the crop tool
 */
public class UiConfigAspect extends Settings<UiConfigAspect.Event> {
    /**
     * The Parcel constructor must read fields in exactly the order writeToParcel writes them.
     */
    public static final Parcelable.Creator<UiConfigAspect> CREATOR = new Parcelable.Creator<UiConfigAspect>() {
        @Override
        public UiConfigAspect createFromParcel(Parcel in) {
            return new UiConfigAspect(in);
        }

        @Override
        public UiConfigAspect[] newArray(int size) {
            return new UiConfigAspect[size];
        }
    };
    @NonNull
    private ForceCrop forceCropMode = ForceCrop.SHOW_TOOL_WHEN_CROP_UNMATCHED;
    private DataSourceIdItemList<CropAspectItem> aspectList;

    public UiConfigAspect() {
        super(UiConfigAspect.Event.class);
        // The default list puts the reset item first, then free and square crop. Each toggle item
        // pairs a ratio with its inverse, for example 16:9 with 9:16.
        aspectList = new DataSourceIdItemList<CropAspectItem>();
        aspectList.add(new CropResetItem());
        aspectList.add(new CropAspectItem("imgly_crop_free", R.string.pesdk_transform_button_freeCrop, ImageSource.create(R.drawable.imgly_icon_custom_crop)));
        aspectList.add(new CropAspectItem("imgly_crop_1_1", R.string.pesdk_transform_button_squareCrop));
        aspectList.add(new ToggleAspectItem(new CropAspectItem("imgly_crop_16_9"), new CropAspectItem("imgly_crop_9_16")));
        aspectList.add(new ToggleAspectItem(new CropAspectItem("imgly_crop_4_3"), new CropAspectItem("imgly_crop_3_4")));
        aspectList.add(new ToggleAspectItem(new CropAspectItem("imgly_crop_3_2"), new CropAspectItem("imgly_crop_2_3")));
    }

    /**
     * Change the default aspect list
     *
     * @param aspectItems The new aspectItems list to show in the free crop Tool
     * @return This
     */
    public UiConfigAspect setAspectList(List<CropAspectItem>... aspectItems) {
        // Items are concatenated in argument order. Calling with no lists leaves the aspect list
        // empty.
        aspectList.clear();
        for (List<CropAspectItem> aspectItem : aspectItems) {
            aspectList.addAll(aspectItem);
        }
        return this;
    }

    /**
     * Change the default aspect list
     *
     * @param aspectItem The new aspectItem list to show in the free crop Tool
     * @return This
     */
    public UiConfigAspect setAspectList(List<CropAspectItem> aspectItem) {
        // This replaces the current contents instead of appending to them.
        this.aspectList.set(aspectItem);
        return this;
    }

    /**
     * Change the default aspect list
     *
     * @param aspectItem The new aspectItem list to show in the free crop Tool
     * @return This
     */
    public UiConfigAspect setAspectList(CropAspectItem... aspectItem) {
        this.aspectList.set(Arrays.asList(aspectItem));
        return this;
    }

    @Override
    public boolean hasNonDefaults() {
        // Both methods always return false, so this config never reports changes or non-default
        // values, whatever setters were called.
        return false;
    }

    @Override
    public boolean hasChanges() {
        return false;
    }

    public UiConfigAspect(Parcel data) {
        super(data);
        // Read order is super fields, then the aspect list, then the ForceCrop ordinal, mirroring
        // writeToParcel.
        aspectList = DataSourceIdItemList.createTypedDataSourceIdItemList(data,
                CropAspectItem.class.getClassLoader());
        int ordinal = data.readInt();
        // An ordinal outside the enum's range throws ArrayIndexOutOfBoundsException.
        forceCropMode = ForceCrop.values()[ordinal];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(aspectList);
        // The enum is stored by ordinal, so reordering or inserting ForceCrop constants changes
        // the meaning of already parcelled values.
        dest.writeInt(forceCropMode.ordinal());
    }

    public DataSourceIdItemList<CropAspectItem> getAspectList() {
        return aspectList;
    }

    /**
     * With this option you can change when the crop tool is forced to show.
     */
    public enum ForceCrop {
        /**
         * Ordinals 0, 1 and 2 are what gets parcelled, so the order of these constants matters.
         */
        SHOW_TOOL_NEVER,
        SHOW_TOOL_WHEN_CROP_UNMATCHED,
        SHOW_TOOL_ALWAYS
    }

    @StateEvents
    public enum Event {CONFIG_DIRTY}

    /**
     * Must not be null, because writeToParcel calls ordinal() on this field.
     */
    public void setForceCropMode(@NonNull ForceCrop forceCrop) {
        forceCropMode = forceCrop;
    }

    @NonNull
    public ForceCrop getForceCropMode() {
        return forceCropMode;
    }
}

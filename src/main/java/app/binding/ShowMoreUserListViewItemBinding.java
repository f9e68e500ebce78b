/*
 * Fills a show-more user row from ShowMoreUserData. setVariable(7, data) stores the data and sets
 * bit 1; executeBindings() takes and clears dirtyFlags under the lock, reads the five values only
 * when a bit is set and the data is non-null, then writes two texts and passes three URLs to
 * ImageLoader. The switch and the info container are mapped but not bound.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.util2.ImageLoader;

import gg.veldafen.android.R;
import gg.veldafen.android.ui.onBoarding.followrecommendation.adapter.data.ShowMoreUserData;

/**
 * Binds a ShowMoreUserData to a row: sub text, title and three thumbnails. Dirty bit 1 marks a new
 * userData and bit 2 marks a full rebind from invalidateAll().
 */
public final class ShowMoreUserListViewItemBinding extends ShowMoreBinding {
    public long dirtyFlags;

    @NonNull
    public final TextView subTextView;

    public ShowMoreUserListViewItemBinding(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps the eight slots first so the private constructor can pass four of them straight
        // into the superclass constructor.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, VIEW_IDS));
    }

    private ShowMoreUserListViewItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass receives slot 4 as a TextView and slots 1, 2 and 3 as ImageViews.
        super(bindingComponent, root, (TextView) bindings[4], (ImageView) bindings[1], (ImageView) bindings[2], (ImageView) bindings[3]);
        // Overwritten by invalidateAll() below, which leaves only the rebind bit set.
        this.dirtyFlags = -1L;
        // Only slots 6 and 7 have VIEW_IDS entries; the switch and the container are held as
        // locals and never bound.
        SwitchCompat showAllContactsButton = (SwitchCompat) bindings[7];
        ConstraintLayout userInfoContainer = (ConstraintLayout) bindings[6];
        ((ConstraintLayout) bindings[0]).setTag(null);
        this.subTextView = (TextView) bindings[5];
        this.subTextView.setTag(null);
        this.title.setTag(null);
        this.avatar.setTag(null);
        this.followButton.setTag(null);
        this.badge.setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Only id 7 is handled; other ids return false and change nothing.
        if (7 != variableId) {
            return false;
        }
        this.userData = (ShowMoreUserData) variable;
        synchronized (this) {
            // Bit 1 is OR-ed in, so a pending bit 2 from invalidateAll() survives; the flags
            // become 3 and both lead to a single pass.
            this.dirtyFlags |= 1L;
        }
        notifyChange();
        requestRebind();
        return true;
    }

    @Override
    public final void executeBindings() {
        long flags;
        String subText;
        String name;
        String thumbnailUrl1;
        String thumbnailUrl2;
        String thumbnailUrl3;
        synchronized (this) {
            // Taking the flags and zeroing them in one locked step means a setVariable() call
            // during this pass leaves its bit for the next pass.
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        ShowMoreUserData variableValue = this.userData;
        // Either dirty bit triggers a rebind. For example, flags 1 (new data) or 2 (from invalidateAll()) both
        // give a non-zero mask, but 4 would not.
        long _dirtyFlags = flags & 3;
        // With no data every value stays null, so a pass after invalidateAll() without userData
        // writes null text and passes null URLs.
        if (_dirtyFlags == 0 || variableValue == null) {
            subText = null;
            name = null;
            thumbnailUrl1 = null;
            thumbnailUrl2 = null;
            thumbnailUrl3 = null;
        } else {
            String subTextValue = variableValue.getSubText();
            name = variableValue.getName();
            String moreUserThumbnailUrl1 = variableValue.getMoreUserThumbnailUrl1();
            String moreUserThumbnailUrl2 = variableValue.getMoreUserThumbnailUrl2();
            // URL 1 goes to avatar, URL 2 to followButton and URL 3 to badge in the load calls
            // below.
            thumbnailUrl1 = moreUserThumbnailUrl1;
            thumbnailUrl2 = moreUserThumbnailUrl2;
            thumbnailUrl3 = variableValue.getMoreUserThumbnailUrl3();
            subText = subTextValue;
        }
        // Views are written only when a bit was set; a pass with flags 0 keeps their current
        // content.
        if (_dirtyFlags != 0) {
            TextViewBindingAdapter.setText(this.subTextView, subText);
            TextViewBindingAdapter.setText(this.title, name);
            ImageLoader.loadImage(this.avatar, thumbnailUrl1);
            ImageLoader.loadImage(this.followButton, thumbnailUrl2);
            ImageLoader.loadImage(this.badge, thumbnailUrl3);
        }
    }

    public static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        VIEW_IDS.put(R.id.user_info_container, 6);
        VIEW_IDS.put(R.id.show_all_contacts_button, 7);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

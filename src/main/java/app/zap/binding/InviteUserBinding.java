/*
 * Maps ten views from a ConstraintLayout-rooted layout and casts each to its expected type,
 * keeping none. It then tags the root with this binding and schedules a first pass. With no
 * variables and no observed fields, the binding's only state is the dirty flag, which
 * invalidateAll() sets and executeBindings() clears.
 */
package app.zap.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.binding.CompactGiftBindingBase;
import gg.veldafen.android.R;

/**
 * Nine mapped views plus the root layout in slot 0; none is bound to data, so executeBindings() only clears the
 * flags.
 */
public final class InviteUserBinding extends CompactGiftBindingBase {

    public static final SparseIntArray viewIdMap;
    static {
        // Slot numbers 1 to 9 here fix the indexes read from the bindings array in the
        // constructor; changing one means changing the matching cast.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.bg_stroke, 1);
        viewIdMap.put(R.id.user_profile_pic, 2);
        viewIdMap.put(R.id.user_name, 3);
        viewIdMap.put(R.id.user_subtext, 4);
        viewIdMap.put(R.id.sendInvite, 5);
        viewIdMap.put(R.id.give_tv, 6);
        viewIdMap.put(R.id.followProfile, 7);
        viewIdMap.put(R.id.sendInviteToAll, 8);
        viewIdMap.put(R.id.give_all_tv, 9);
    }

    public InviteUserBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 10 covers slot 0 for the root plus the nine ids in viewIdMap.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, null, viewIdMap));
    }
    private InviteUserBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No view is passed up; CompactGiftBindingBase receives only the component and the root.
        super(bindingComponent, root);
        // the mapped views are only type-checked here
        ImageView bgStroke = (android.widget.ImageView) bindings[1];
        TextView followProfile = (android.widget.TextView) bindings[7];
        TextView giveAllTv = (android.widget.TextView) bindings[9];
        TextView giveTv = (android.widget.TextView) bindings[6];
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
        ConstraintLayout sendInvite = (androidx.constraintlayout.widget.ConstraintLayout) bindings[5];
        ConstraintLayout sendInviteToAll = (androidx.constraintlayout.widget.ConstraintLayout) bindings[8];
        TextView userName = (android.widget.TextView) bindings[3];
        ImageView userProfilePic = (android.widget.ImageView) bindings[2];
        TextView userSubtext = (android.widget.TextView) bindings[4];
        // Stores this binding on the root under R.id.dataBinding, where DataBindingUtil.getBinding
        // looks for it.
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }
    @Override
    public void executeBindings() {
        synchronized(this) {
            // No view depends on data, so clearing the flag is the whole pass.
            mDirtyFlags = 0;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x1 is the only bit this class uses; hasPendingBindings() stays true from here until executeBindings() runs.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * The initializer runs before the constructor body, so invalidateAll() always overwrites this all-ones
     * value.
     */
    public  long mDirtyFlags = 0xffffffffffffffffL;
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any id returns true, and nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

/*
 * Concrete zap-back binding. mapBindings fills 12 slots, the root ConstraintLayout at 0 and eleven
 * id-mapped views at 1 to 11, and the private constructor casts ten of them into the parent's
 * fields. Variable id 3 is routed to setPosition and any other id is rejected. The dirty flag only
 * records that a rebind is pending, since executeBindings applies nothing to the views.
 */
package app.zap.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.dravaro.network.data.zap.reaction.ZapEmojiReactionListView;

import gg.veldafen.android.R;

public final class ZapBackViewBindingImpl extends ZapBackViewBinding {
    /**
     * Slot 11, rvZapEmojiReactionList, is mapped here but has no field on the parent.
     */
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        viewIdMap.put(R.id.header_title_view, 1);
        viewIdMap.put(R.id.recommendLessZapContainer, 2);
        viewIdMap.put(R.id.briraRioViewPager, 3);
        viewIdMap.put(R.id.reactionLottieAnimationView, 4);
        viewIdMap.put(R.id.zap_level_cta, 5);
        viewIdMap.put(R.id.cta_image, 6);
        viewIdMap.put(R.id.cta_text, 7);
        viewIdMap.put(R.id.allReactionListContainer, 8);
        viewIdMap.put(R.id.rvAllEmojiReactionList, 9);
        viewIdMap.put(R.id.postBriraRio, 10);
        viewIdMap.put(R.id.rvZapEmojiReactionList, 11);
    }

    public long dirtyFlags = -1L;

    public ZapBackViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Length 12 leaves room for the root at 0 and the mapped slots 1 to 11.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, null, viewIdMap));
    }

    private ZapBackViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments take their slots out of order; for example, allReactionListContainer comes
        // from 8 and briraRioViewPager from 3. Each slot must agree with viewIdMap, or the cast
        // fails or binds the wrong view.
        super(bindingComponent, root, (ConstraintLayout) bindings[8], (ImageView) bindings[6], (TextView) bindings[7], (View) bindings[1], (ImageView) bindings[10], (LottieAnimationView) bindings[4], (View) bindings[2], (ZapEmojiReactionListView) bindings[9], (ViewPager) bindings[3], (LinearLayout) bindings[5]);
        // The cast throws if the view has a different type, and the reference is not stored, so
        // the view is not reachable through the binding afterwards.
        ZapEmojiReactionListView rvZapEmojiReactionList = (ZapEmojiReactionListView) bindings[11];
        ((ConstraintLayout) bindings[0]).setTag(null);
        root.setTag(R.id.dataBinding,  this);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
                    dirtyFlags = 0;
        }
    }
    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                    // Only non-zero matters here, because hasPendingBindings() tests for any set bit and executeBindings() clears
                    // them all.
                    dirtyFlags = 0x2L;
        }
        requestRebind();
    }
    @Override
    public final boolean setVariable(int localFieldId, Object variable ) {
        boolean variableSet = true;
        // Id 3 is the only variable accepted. A null value throws NullPointerException when
        // unboxed, and a non-Integer throws ClassCastException. For example, passing 5 leaves
        // position at 5.
        if (3 == localFieldId) {
            setPosition(
java.lang.Integer.valueOf((java.lang.Integer) variable)
);

            variableSet= true;
        }
        else {
            variableSet= false;
        }
            return variableSet;
    }

    /**
     * Stores the value only; dirtyFlags is not touched, so hasPendingBindings() does not report this change.
     */
    @Override
    public final void setPosition(int Position) {
        this.position = Position;

    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

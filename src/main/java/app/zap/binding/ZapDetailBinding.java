/*
 * Binds the zap detail layout. The public constructor asks mapBindings for 26 slots using
 * viewIndexById. The private one casts 23 of them into the base fields, type-checks two more it
 * does not keep, clears plain tags on two ConstraintLayouts and registers itself on the root view.
 * There are no variables, so executeBindings only clears the dirty flags that invalidateAll
 * raised.
 */
package app.zap.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.airbnb.lottie.LottieAnimationView;
import com.dravaro.network.data.zap.reaction.ZapEmojiReactionListView;

public final class ZapDetailBinding extends ZapDetailBaseBinding {
    /**
     * Starts with all bits set; it becomes 1 after invalidateAll and 0 after each executeBindings.
     */
    public long mDirtyFlags = -1L;

    /**
     * Maps view ids to slots 2 through 25, leaving slots 0 and 1 with no id entry. The 26 passed
     * to mapBindings must stay one above the highest slot, 25.
     */
    public static final SparseIntArray viewIndexById;

    static {
        viewIndexById = new SparseIntArray();
        viewIndexById.put(gg.veldafen.android.R.id.header_title_view, 2);
        viewIndexById.put(gg.veldafen.android.R.id.privateZapView, 3);
        viewIndexById.put(gg.veldafen.android.R.id.zapOptionContainer, 4);
        viewIndexById.put(gg.veldafen.android.R.id.recommendLessZapContainer, 5);
        viewIndexById.put(gg.veldafen.android.R.id.zapHeader, 6);
        viewIndexById.put(gg.veldafen.android.R.id.deletedZapView, 7);
        viewIndexById.put(gg.veldafen.android.R.id.userImage, 8);
        viewIndexById.put(gg.veldafen.android.R.id.name, 9);
        viewIndexById.put(gg.veldafen.android.R.id.zappedtv, 10);
        viewIndexById.put(gg.veldafen.android.R.id.date, 11);
        viewIndexById.put(gg.veldafen.android.R.id.subtext_container, 12);
        viewIndexById.put(gg.veldafen.android.R.id.sub_text, 13);
        viewIndexById.put(gg.veldafen.android.R.id.briraRioCount, 14);
        viewIndexById.put(gg.veldafen.android.R.id.zap_options_container, 15);
        viewIndexById.put(gg.veldafen.android.R.id.zap_options, 16);
        viewIndexById.put(gg.veldafen.android.R.id.imageOriginalZap, 17);
        viewIndexById.put(gg.veldafen.android.R.id.zap_level_cta, 18);
        viewIndexById.put(gg.veldafen.android.R.id.cta_image, 19);
        viewIndexById.put(gg.veldafen.android.R.id.cta_text, 20);
        viewIndexById.put(gg.veldafen.android.R.id.rvAllEmojiReactionListBackground, 21);
        viewIndexById.put(gg.veldafen.android.R.id.rvAllEmojiReactionList, 22);
        viewIndexById.put(gg.veldafen.android.R.id.reactionLottieAnimationView, 23);
        // rvZapEmojiReactionList gets a slot but no field; the constructor only checks its type.
        viewIndexById.put(gg.veldafen.android.R.id.rvZapEmojiReactionList, 24);
        // zap_back fills slot 25, which the constructor passes on as briraRio.
        viewIndexById.put(gg.veldafen.android.R.id.zap_back, 25);
    }

    public ZapDetailBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, null, viewIndexById));
    }

    // Receives the views mapped from the layout.
    private ZapDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the base constructor: for example, slot 19 (cta_image) becomes
        // ctaImage, slot 25 becomes briraRio and slot 1 becomes rootLayout. Changing a slot number
        // here without the matching map entry casts the wrong view. That throws ClassCastException
        // if the types differ, or quietly binds another view if they match.
        super(bindingComponent, root,
            (ImageView) bindings[19],
            (TextView) bindings[20],
            (TextView) bindings[11],
            (ImageView) bindings[7],
            (View) bindings[2],
            (ImageView) bindings[17],
            (TextView) bindings[9],
            (View) bindings[3],
            (LottieAnimationView) bindings[23],
            (View) bindings[5],
            (ZapEmojiReactionListView) bindings[22],
            (ImageView) bindings[21],
            (TextView) bindings[13],
            (LinearLayout) bindings[12],
            (ImageView) bindings[8],
            (ImageView) bindings[25],
            (TextView) bindings[14],
            (ConstraintLayout) bindings[1],
            (ConstraintLayout) bindings[6],
            (LinearLayout) bindings[18],
            (View) bindings[4],
            (ImageView) bindings[16],
            (TextView) bindings[10]);
        // Type checks of mapped views that this binding does not keep.
        final ZapEmojiReactionListView rvZapEmojiReactionList = (ZapEmojiReactionListView) bindings[24];
        // zap_options_container at slot 15 must be a RelativeLayout, or construction throws.
        final RelativeLayout zapOptionsContainer = (RelativeLayout) bindings[15];
        ((ConstraintLayout) bindings[0]).setTag(null);
        // rootLayout comes from slot 1, not slot 0, so its plain tag needs its own clear.
        rootLayout.setTag(null);
        
        root.setTag(gg.veldafen.android.R.id.dataBinding, this);
        // Sets the flags to 1 and requests a rebind, which schedules executeBindings.
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, Object value) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

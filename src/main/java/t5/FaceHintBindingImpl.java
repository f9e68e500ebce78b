package t5;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import gg.veldafen.android.R;

public final class FaceHintBindingImpl extends FaceHintBinding {

    /**
     * Slots 1 to 4 map to the ids below; slot 0 is the root.
     */
    public static final SparseIntArray viewIdToIndex;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIdToIndex = sparseIntArray;
        sparseIntArray.put(gg.veldafen.android.R.ViewIds.back_icon, 1);
        sparseIntArray.put(gg.veldafen.android.R.ViewIds.source_image, 2);
        sparseIntArray.put(gg.veldafen.android.R.ViewIds.hint, 3);
        sparseIntArray.put(gg.veldafen.android.R.ViewIds.all_faces, 4);
    }

    public long dirtyFlags = -1L;

    public FaceHintBindingImpl(androidx.databinding.c_2 bindingComponent, @NonNull View root) {
        // 5 slots: the root plus 4 mapped ids.
        this(bindingComponent, root, ViewDataBinding.w(root, 5, viewIdToIndex));
    }

    /**
     * A slot whose view has another type than its cast throws at construction. Slot 0 must be a
     * ConstraintLayout.
     */
    private FaceHintBindingImpl(androidx.databinding.c_2 bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
                , (android.widget.LinearLayout) bindings[4]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.TextView) bindings[3]
                , (android.widget.ImageView) bindings[2]
                );
        ((ConstraintLayout) bindings[0]).setTag(null);
        root.setTag(R.ViewIds.dataBinding, this);
        // Runs once fields and the dataBinding tag are set.
        u();
    }

    @Override
    public final void u() {
        synchronized(this) {
                // Exactly one bit set, enough for t() to return true.
                dirtyFlags = 0x1L;
        }
        x();
    }

    @Override
    public final boolean t() {
        synchronized(this) {
            // Nonzero under the lock means pending.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean y(int variableId, Object variable) {
        // Every variable id is accepted, the value ignored, true returned.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public final void r() {
        synchronized(this) {
            // Clears pending state; t() stays false until u().
            this.dirtyFlags = 0;
        }
    }
}

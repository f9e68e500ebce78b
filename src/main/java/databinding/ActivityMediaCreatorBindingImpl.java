/*
 * Fills ActivityMediaCreatorBinding from the inflated root. mapBindings places each listed view
 * into its slot, and the private constructor casts the slots into the parent's five fields. The
 * rebind hooks do nothing because no variables exist.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import gg.veldafen.android.R;

/** The plain binding of ActivityMediaCreatorBinding's layout (normally generated): finds its views by id; it binds no variables. */
public final class ActivityMediaCreatorBindingImpl extends ActivityMediaCreatorBinding {
    /**
     * Ids map to slots 1 to 5 in the parent's parameter order; slot 0 is never read.
     */
    private static final SparseIntArray viewIdToIndex = new SparseIntArray();
    static {
        viewIdToIndex.put(R.id.action_button, 1);
        viewIdToIndex.put(R.id.capture_controls, 2);
        viewIdToIndex.put(R.id.overlay_controls, 3);
        viewIdToIndex.put(R.id.tab_layout, 4);
        viewIdToIndex.put(R.id.view_pager, 5);
    }

    public ActivityMediaCreatorBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is one more than the highest slot, 5. An id that is not found leaves a null slot, and
        // a view of the wrong class makes the cast below throw ClassCastException.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, viewIdToIndex));
    }

    private ActivityMediaCreatorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
                , (android.widget.ImageView) bindings[1]
                , (View) bindings[2]
                , (View) bindings[3]
                , (com.google.android.material.tabs.TabLayout) bindings[4]
                , (androidx.viewpager2.widget.ViewPager2) bindings[5]
                );
        // Stores the binding on the root for later lookup with DataBindingUtil.getBinding.
        root.setTag(R.id.dataBinding, this);
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Nothing is ever pending, since executeBindings has no work to apply.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id is rejected because the layout declares none.
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

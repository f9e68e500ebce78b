/*
 * Holds the three option views of the remove sheet for subclasses to bind;
 * SelectRemoveOptionBindingImpl supplies them from its mapped view array.
 */
package app.bottomsheet;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of bottomsheet_select_remove_option: the remove, edit and cancel options.
 */
public abstract class SelectRemoveOptionBinding extends ViewDataBinding {

    @NonNull
    public final View cancelOption;
    @NonNull
    public final View editOption;
    @NonNull
    public final View removeOption;

    public SelectRemoveOptionBinding(Object _bindingComponent, View _root, View cancelOption,
        View editOption, View removeOption) {
        // The 0 is the count of observed fields, so none are tracked.
        super(_bindingComponent, _root, 0);
        this.cancelOption = cancelOption;
        this.editOption = editOption;
        this.removeOption = removeOption;
    }
}

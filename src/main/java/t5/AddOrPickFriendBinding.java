package t5;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of fragment_add_pick_friend: the upload options, the contact search and the loader.
 */
public abstract class AddOrPickFriendBinding extends ViewDataBinding {

    @NonNull
    public final View cancelButton;
    @NonNull
    public final View contactListLayout;
    @NonNull
    public final View loaderView;
    @NonNull
    public final View pickFriendButton;
    @NonNull
    public final EditText searchInput;
    @NonNull
    public final View searchLayout;
    @NonNull
    public final View uploadHint;
    @NonNull
    public final View uploadOptions;

    public AddOrPickFriendBinding(Object _bindingComponent, View _root, View cancelButton,
        View contactListLayout, View loaderView, View pickFriendButton, EditText searchInput,
        View searchLayout, View uploadHint, View uploadOptions) {
        super(_bindingComponent, _root, 0);
        this.cancelButton = cancelButton;
        this.contactListLayout = contactListLayout;
        this.loaderView = loaderView;
        this.pickFriendButton = pickFriendButton;
        this.searchInput = searchInput;
        this.searchLayout = searchLayout;
        this.uploadHint = uploadHint;
        this.uploadOptions = uploadOptions;
    }
}

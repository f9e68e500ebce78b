/*
 * Abstract binding base for a zap list item that keeps seven views as public final fields, set
 * once by the constructor. It tracks no observable fields.
 */
package app.zap.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ZapItemBaseBinding extends ViewDataBinding {
    @NonNull
    public final TextView date;
    @NonNull
    public final ImageView deletedZapView;
    @NonNull
    public final ImageView imageOriginalZap;
    @NonNull
    public final TextView name;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final ImageView userImage;
    @NonNull
    public final TextView viewOriginal;

    /**
     * Arguments are positional: date, name and viewOriginal are all TextViews, and deletedZapView,
     * imageOriginalZap and userImage are all ImageViews. Swapping two of a kind compiles but binds
     * the wrong view.
     */
    public ZapItemBaseBinding(Object bindingComponent, View root, TextView date, ImageView deletedZapView, ImageView imageOriginalZap, TextView name, ConstraintLayout rootLayout, ImageView userImage, TextView viewOriginal) {
        super(bindingComponent, root, 0);
        this.date = date;
        this.deletedZapView = deletedZapView;
        this.imageOriginalZap = imageOriginalZap;
        this.name = name;
        this.rootLayout = rootLayout;
        this.userImage = userImage;
        this.viewOriginal = viewOriginal;
    }
}

/*
 * Abstract binding base that keeps only the thread title TextView, set once by the constructor,
 * and tracks no observable fields.
 */
package app.zap.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ThreadTitleBaseBinding extends ViewDataBinding {
    @NonNull
    public final TextView titleText;

    public ThreadTitleBaseBinding(Object bindingComponent, View root, TextView titleText) {
        super(bindingComponent, root, 0);
        this.titleText = titleText;
    }
}

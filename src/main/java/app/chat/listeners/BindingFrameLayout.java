/*
 * Abstract FrameLayout base that makes subclasses return their root View and their data binding
 * object. Both constructors hand the context, the attributes and, when given, a default style
 * straight to FrameLayout.
 */
package app.chat.listeners;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class BindingFrameLayout extends FrameLayout {

    public abstract View getLayout();

    public abstract ViewDataBinding getBinding();

    public BindingFrameLayout(@NonNull final Context context, final AttributeSet attr) {
        super(context, attr);
    }

    public BindingFrameLayout(@NonNull final Context context, final AttributeSet attr, final int defStyle) {
        super(context, attr, defStyle);
    }
}

/*
 * Adds a zero flags constant and a static state field set to it on top of BindingFrameLayout. It
 * still leaves getLayout and getBinding to subclasses, and its constructors only forward.
 */
package app.chat.listeners;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

public abstract class DefaultBindingFrameLayout extends BindingFrameLayout {

    public static final int DEFAULT_FLAGS = 0;

    public static final int state = DEFAULT_FLAGS;

    public DefaultBindingFrameLayout(@NonNull final Context context, final AttributeSet attr) {
        super(context, attr);
    }

    public DefaultBindingFrameLayout(@NonNull final Context context, final AttributeSet attr, final int defStyle) {
        super(context, attr, defStyle);
    }
}

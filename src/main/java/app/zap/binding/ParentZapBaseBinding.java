/*
 * Abstract binding base that keeps the parent zap view and a public zapItem. ParentZapBinding
 * fills zapItem through setVariable and hands it on when it binds.
 */
package app.zap.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.dravaro.network.data.zap.FeedChainItem;
import com.dravaro.ui.zap.widgets.TurnipParentZapView;

public abstract class ParentZapBaseBinding extends ViewDataBinding {
    @NonNull
    public final TurnipParentZapView parentZap;
    public FeedChainItem zapItem;

    public ParentZapBaseBinding(Object bindingComponent, View root, TurnipParentZapView parentZap) {
        super(bindingComponent, root, 0);
        this.parentZap = parentZap;
    }
}

/*
 * Abstract binding base that keeps the header zap view and a public zapItem. HeaderZapBinding
 * assigns zapItem in setVariable and reads it when it runs its bindings.
 */
package app.zap.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.dravaro.network.data.zap.FeedChainItem;
import com.dravaro.ui.zap.widgets.HeaderZapView;

public abstract class HeaderZapBaseBinding extends ViewDataBinding {
    @NonNull
    public final HeaderZapView headerZapView;
    public FeedChainItem zapItem;

    public HeaderZapBaseBinding(Object bindingComponent, View root, HeaderZapView headerZapView) {
        super(bindingComponent, root, 0);
        this.headerZapView = headerZapView;
    }
}

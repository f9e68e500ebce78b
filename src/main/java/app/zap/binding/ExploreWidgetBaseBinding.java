/*
 * Abstract binding base that holds the explore widget view and a public feedObject that has no
 * change tracking here. The View root goes to the superclass, while root2 is kept in the field
 * named root.
 */
package app.zap.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.dravaro.network.data.zap.BaseFeedObject;
import com.dravaro.ui.zap.widgets.ExploreWidgetInFeedView;

public abstract class ExploreWidgetBaseBinding extends ViewDataBinding {
    public BaseFeedObject feedObject;
    @NonNull
    public final ExploreWidgetInFeedView root;

    public ExploreWidgetBaseBinding(Object bindingComponent, View root, ExploreWidgetInFeedView root2) {
        super(bindingComponent, root, 0);
        this.root = root2;
    }
}

/*
 * Abstract binding base exposing the root ConstraintLayout and the recommended profiles
 * RecyclerView as final fields. Both are set once by the constructor from views the subclass maps,
 * and no observable fields are tracked.
 */
package app.zap.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecommendedProfilesBaseBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final RecyclerView rvRecommendedProfiles;

    public RecommendedProfilesBaseBinding(Object bindingComponent, View root, ConstraintLayout rootLayout, RecyclerView rvRecommendedProfiles) {
        super(bindingComponent, root, 0);
        this.rootLayout = rootLayout;
        this.rvRecommendedProfiles = rvRecommendedProfiles;
    }
}

/*
 * Abstract base that keeps a TurnipRecommendedProfileInFeedView as a final field and a
 * RecommendedProfileList in a public mutable field. This class itself never reads the list or
 * marks anything dirty.
 */
package app.zap.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.dravaro.network.data.zap.RecommendedProfileList;
import com.dravaro.ui.zap.widgets.TurnipRecommendedProfileInFeedView;

public abstract class RecommendedProfileBinding extends ViewDataBinding {
  @NonNull
  public final TurnipRecommendedProfileInFeedView profileView;

  public RecommendedProfileList mProfileList;

  public RecommendedProfileBinding(Object _bindingComponent, View _root,
      TurnipRecommendedProfileInFeedView profileView) {
    super(_bindingComponent, _root, 0);
    this.profileView = profileView;
  }
}

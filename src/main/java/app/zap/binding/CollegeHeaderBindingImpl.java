/*
 * Concrete binding for the college header layout. The public constructor asks mapBindings for 19
 * slots, with the root CoordinatorLayout at 0 and the views whose ids appear in viewIdMap at 1 to
 * 18. The private constructor casts those slots into the parent's fields. The dirty flag only
 * records that a rebind is pending, and executeBindings has no expressions to evaluate, so it just
 * clears the flag.
 */
package app.zap.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.dravaro.ui.views.recyclerView.TPRecyclerView;

import gg.veldafen.android.R;

public final class CollegeHeaderBindingImpl extends CollegeHeaderBinding {
  /**
   * Slot numbers follow the layout, not the parent's parameter order, so member1 sits at 13 while
   * member3 sits at 11.
   */
  public static final SparseIntArray viewIdMap;

  public long dirtyFlags = -1L;

  static {
    viewIdMap = new SparseIntArray();
    viewIdMap.put(R.id.appbar_layout, 1);
    viewIdMap.put(R.id.toolbarBackground, 2);
    viewIdMap.put(R.id.toolbarBackgroundBackground, 3);
    viewIdMap.put(R.id.expandedStateContainer, 4);
    viewIdMap.put(R.id.collegeImage, 5);
    viewIdMap.put(R.id.collegeName, 6);
    viewIdMap.put(R.id.zapPostedCount, 7);
    viewIdMap.put(R.id.zapPostedText, 8);
    viewIdMap.put(R.id.membersCount, 9);
    viewIdMap.put(R.id.membersText, 10);
    viewIdMap.put(R.id.member3, 11);
    viewIdMap.put(R.id.member2, 12);
    viewIdMap.put(R.id.member1, 13);
    viewIdMap.put(R.id.memberZappingText, 14);
    viewIdMap.put(R.id.ic_tag_feed_header, 15);
    viewIdMap.put(R.id.backButton, 16);
    viewIdMap.put(R.id.trendingZaps, 17);
    viewIdMap.put(R.id.rvZaps, 18);
  }

  public CollegeHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // 19 is one more than the highest slot, 18, so every mapped id has room in the array.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, null, viewIdMap));
  }

  private CollegeHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each argument's slot must agree with viewIdMap: backButton comes from slot 16, collegeImage
    // from 5 and collegeName from 6, through to zapPostedText from 8.
    super(bindingComponent, root, (ImageView) bindings[16],
    (ImageView) bindings[5],
    (TextView) bindings[6],
    (ImageView) bindings[13],
    (ImageView) bindings[12],
    (ImageView) bindings[11],
    (TextView) bindings[14],
    (TextView) bindings[9],
    (TextView) bindings[10],
    (ImageView) bindings[2],
    (TextView) bindings[7],
    (TextView) bindings[8]);

    // Slots 1, 3, 4, 15, 17 and 18 are cast into locals only, so they are not kept on the binding
    // once the constructor returns.
    AppBarLayout appbarLayout = (AppBarLayout) bindings[1];
    ImageView toolbarBackgroundBackground = (ImageView) bindings[3];
    ConstraintLayout expandedStateContainer = (ConstraintLayout) bindings[4];
    ImageView icTagFeedHeader = (ImageView) bindings[15];
    TextView trendingZaps = (TextView) bindings[17];
    TPRecyclerView rvZaps = (TPRecyclerView) bindings[18];

    ((CoordinatorLayout) bindings[0]).setTag(null);
    // Lets DataBindingUtil.getBinding(root) find this binding from its root view.
    root.setTag(R.id.dataBinding,  this);
    invalidateAll();
  }

  @Override
  public final void executeBindings() {
    synchronized (this) {
      dirtyFlags = 0;
      return;
    }
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      } else {
        return false;
      }
    }
  }

  @Override
  public final void invalidateAll() {
    synchronized (this) {
      // Any non-zero value keeps hasPendingBindings() true until executeBindings() sets it to zero.
      dirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public final boolean setVariable(int variableId, Object variableValue) {
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}

/*
 * Builds a PollMessageBinding from an inflated poll layout. viewIdMap gives mapBindings a slot for
 * each id, and the private constructor casts nine of the slots into the superclass fields. The
 * root is then tagged and scheduled for a first pass. No variables are bound, so executeBindings
 * only resets the dirty flag that invalidateAll raises.
 */
package app.chat.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import gg.veldafen.android.R;
import gg.veldafen.chat.ui.widgets.EmojiReactionListView;

public final class PollMessageBindingImpl extends PollMessageBinding {

  /**
   * Slot 0 is the root; ids fill 1 to 9, and slot 8 (R.id.vote_ended_et) is passed to no field.
   */
  public static final SparseIntArray viewIdMap;
  static {
    viewIdMap = new SparseIntArray();
    viewIdMap.put(R.id.creator_avi, 1);
    viewIdMap.put(R.id.creator_name, 2);
    viewIdMap.put(R.id.timeStamp, 3);
    viewIdMap.put(R.id.question, 4);
    viewIdMap.put(R.id.optionsContainer, 5);
    viewIdMap.put(com.razorpay.R.id.time, 6);
    viewIdMap.put(R.id.vote_count, 7);
    viewIdMap.put(R.id.vote_ended_et, 8);
    viewIdMap.put(R.id.rvEmojiReactionList, 9);
  }
  /**
   * Starting at -1 sets every bit, so hasPendingBindings() reports pending work until executeBindings() first runs.
   */
  public long dirtyFlags = -1;
  public PollMessageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Array length 10 covers the root plus the nine mapped slots.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, null, viewIdMap));
  }
  private PollMessageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
                                 Object[] bindings) {
    // Casts follow the superclass parameter order, not slot order: for example optionsContainer is
    // slot 5 but the third view argument.
    super(bindingComponent, root
        , (ImageView) bindings[1], (TextView) bindings[2]
        , (LinearLayout) bindings[5], (ConstraintLayout) bindings[0]
        , (TextView) bindings[4], (EmojiReactionListView) bindings[9]
        , (TextView) bindings[6], (TextView) bindings[3]
        , (TextView) bindings[7]);
    this.rootLayout.setTag(null);
    // Registers this binding on the root view under R.id.dataBinding.
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }
  @Override
  public void executeBindings() {
    synchronized(this) {
        dirtyFlags = 0;
    }
  }
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 1;
    }
    requestRebind();
  }
  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
        return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}

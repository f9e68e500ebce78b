/*
 * Binds the inside of an other-user text message. mapBindings fills seven slots, with the root at
 * 0 and six ids at 1 to 6. The constructor passes them in slot order to OtherUserMessageBinding,
 * which keeps them as public final fields. Setting variables and executing bindings only set or
 * clear a dirty flag.
 */
package app.chat.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import gg.veldafen.android.R;
import gg.veldafen.chat.ui.widgets.EmojiReactionListView;
import gg.veldafen.chat.ui.widgets.ReplyToChatMessageView;

/**
 * Binding of sb_view_other_user_message_component, the inside of OtherUserMessageView.
 */
public final class SbViewOtherUserMessageComponentBinding extends OtherUserMessageBinding {
  /** Slot 0 is the root; the mapped views of sb_view_other_user_message_component.xml take slots 1 to 6. */
  public static final SparseIntArray viewIdMap = new SparseIntArray();

  static {
    viewIdMap.put(R.id.profileImage, 1);
    viewIdMap.put(R.id.nameText, 2);
    viewIdMap.put(R.id.timestampText, 3);
    viewIdMap.put(R.id.ReplyMessageView, 4);
    viewIdMap.put(R.id.messageText, 5);
    viewIdMap.put(R.id.reactionsView, 6);
  }

  public long dirtyFlags = -1L;

  public SbViewOtherUserMessageComponentBinding(DataBindingComponent bindingComponent, @NonNull View root) {
    // Length 7 is the root plus slots 1 to 6. A view added to viewIdMap needs a slot below this
    // length.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, viewIdMap));
  }

  private SbViewOtherUserMessageComponentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments run in slot order 0 to 6, matching the base constructor. A layout view of another
    // type throws ClassCastException.
    super(bindingComponent, root, (ConstraintLayout) bindings[0], (ImageView) bindings[1], (TextView) bindings[2], (TextView) bindings[3], (ReplyToChatMessageView) bindings[4], (TextView) bindings[5], (EmojiReactionListView) bindings[6]);
    root.setTag(null);
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return dirtyFlags != 0L;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // The 1 keeps hasPendingBindings true until the rebind that requestRebind schedules runs
      // executeBindings.
      dirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object value) {
    return true;
  }

  @Override
  public void executeBindings() {
    synchronized (this) {
      dirtyFlags = 0L;
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}

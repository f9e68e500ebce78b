/*
 * Binds the inside of a video message from another user. mapBindings fills a 14-slot array, with
 * the root at 0 and the 13 ids of viewIdMap at 1 to 13, and the constructor casts each slot and
 * hands it to the base binding. After that only a dirty flag changes: invalidateAll sets it and
 * requests a rebind, and executeBindings clears it. No view content is set here.
 */
package app.chat.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import gg.veldafen.android.R;
import gg.veldafen.chat.ui.widgets.EmojiReactionListView;
import gg.veldafen.chat.ui.widgets.ReplyToChatMessageView;

/**
 * Binding of sb_view_other_file_video_message_component, the inside of OtherVideoFileMessageView.
 */
public final class SbViewOtherFileVideoMessageComponentBinding extends VideoReplyMessageBindingBase {
  /** Slot 0 is the root; the mapped views of sb_view_other_file_video_message_component.xml take slots 1 to 13. */
  public static final SparseIntArray viewIdMap = new SparseIntArray();

  static {
    viewIdMap.put(R.id.timeStampText, 1);
    viewIdMap.put(R.id.userImageView, 2);
    viewIdMap.put(R.id.thumbnailIcon, 3);
    viewIdMap.put(R.id.userNameText, 4);
    viewIdMap.put(R.id.loadingProgress, 5);
    viewIdMap.put(R.id.replyView, 6);
    viewIdMap.put(R.id.emojiReactionList, 7);
    viewIdMap.put(R.id.messageText, 8);
    viewIdMap.put(R.id.retryText, 9);
    viewIdMap.put(R.id.durationText, 10);
    viewIdMap.put(R.id.playIcon, 11);
    viewIdMap.put(R.id.statusText, 12);
    viewIdMap.put(R.id.mediaContainer, 13);
  }

  /**
   * The constructor's invalidateAll replaces -1 with 1.
   */
  public long dirtyFlags = -1L;

  public SbViewOtherFileVideoMessageComponentBinding(DataBindingComponent bindingComponent, @NonNull View root) {
    // 14 is the root slot plus the 13 mapped slots. Adding a view needs both a new map entry and a
    // larger length.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, null, viewIdMap));
  }

  private SbViewOtherFileVideoMessageComponentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow slot order 1 to 13, with the root in the fifth position. Each cast throws
    // ClassCastException if the layout view has another type.
    super(bindingComponent, root, (TextView) bindings[1], (ImageView) bindings[2], (AppCompatImageView) bindings[3], (TextView) bindings[4], (ConstraintLayout) bindings[0], (ProgressBar) bindings[5], (ReplyToChatMessageView) bindings[6], (EmojiReactionListView) bindings[7], (TextView) bindings[8], (TextView) bindings[9], (TextView) bindings[10], (ImageView) bindings[11], (TextView) bindings[12], (ConstraintLayout) bindings[13]);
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
    // No observed fields exist, so a field change never requests a rebind.
    return false;
  }
}

/*
 * Builds a SentImageMessageBinding from an inflated sent-image layout. viewIdMap routes each known
 * id to a slot, and the private constructor casts twelve non-root slots plus the root into the
 * superclass parameter order. The root is then tagged and invalidated. With no variables to bind,
 * executeBindings only drops the flag that invalidateAll set.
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
import androidx.databinding.ViewDataBinding;

import gg.veldafen.android.R;
import gg.veldafen.chat.ui.widgets.EmojiReactionListView;
import gg.veldafen.chat.ui.widgets.ReplyToChatMessageView;

public final class SentImageMessageBindingImpl extends SentImageMessageBinding {

  /**
   * Slot 0 is the root and ids take slots 1 to 13; the content barrier (4) is kept as no field.
   */
  public static final SparseIntArray viewIdMap;
  static {
    viewIdMap = new SparseIntArray();
    viewIdMap.put(R.id.ivSentImage, 1);
    viewIdMap.put(R.id.ivThumbnailOveray, 2);
    viewIdMap.put(R.id.ivThumbnailIcon, 3);
    viewIdMap.put(R.id.contentBarrier, 4);
    viewIdMap.put(R.id.rvEmojiReactionList, 5);
    viewIdMap.put(R.id.userImage, 6);
    viewIdMap.put(R.id.userName, 7);
    viewIdMap.put(R.id.timeStamp, 8);
    viewIdMap.put(R.id.replyToMessageView, 9);
    viewIdMap.put(R.id.sent_image_container, 10);
    viewIdMap.put(R.id.pbImageLoading, 11);
    viewIdMap.put(com.razorpay.R.id.message, 12);
    viewIdMap.put(R.id.tvRetry, 13);
  }
  /**
   * Holds -1 until the constructor's invalidateAll writes 1; executeBindings returns it to 0.
   */
  public long dirtyFlags = -1;
  public SentImageMessageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Length 14 is the root plus thirteen mapped slots.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, null, viewIdMap));
  }
  private SentImageMessageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Overlay and icon swap places here: slot 3 (icon) is the second argument and slot 2 (overlay)
    // the third, matching sentImageView, thumbnailIcon, thumbnailOverlay in the superclass;
    // reordering the casts would still compile and put views in the wrong fields.
    super(bindingComponent, root
        , (AppCompatImageView) bindings[1], (AppCompatImageView) bindings[3], (AppCompatImageView) bindings[2]
        , (TextView) bindings[12], (ConstraintLayout) bindings[0], (ProgressBar) bindings[11]
        , (ReplyToChatMessageView) bindings[9], (EmojiReactionListView) bindings[5]
        , (ConstraintLayout) bindings[10], (TextView) bindings[8], (TextView) bindings[13]
        , (ImageView) bindings[6], (TextView) bindings[7]
        );
    this.rootLayout.setTag(null);
    // Lets code holding only the root view retrieve this binding through the R.id.dataBinding tag.
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }
  @Override
  public void executeBindings() {
    // Clearing here is what ends the pending state reported by hasPendingBindings.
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
        // Any nonzero value is enough, since executeBindings reads no bits.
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

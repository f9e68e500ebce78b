/*
 * Finds the views of an image-message layout that shows the sender, a reply preview and reactions,
 * and hands them to SentImageMessageBindingBase as typed fields. The static id map assigns slots,
 * mapBindings fills a thirteen-slot array with the root at slot 0, and the private constructor
 * reorders the slots into the base constructor's parameter list. No data is bound: setVariable
 * accepts any id without storing it, and executeBindings only clears the dirty flags that
 * invalidateAll sets.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import gg.veldafen.android.R;
import gg.veldafen.chat.ui.widgets.EmojiReactionListView;
import gg.veldafen.chat.ui.widgets.ReplyToChatMessageView;

public final class SbViewOtherFileImageMessageComponentBinding extends SentImageMessageBindingBase {
  /**
   * Shared by all instances and filled once in the static block. Keys are view ids and values are
   * slot indexes, so each slot must be unique and below 13.
   */
  public static final SparseIntArray viewIdMap = new SparseIntArray();

  /**
   * Starts at -1 so a pass reads as pending until invalidateAll sets it to 1.
   */
  public long dirtyFlags = -1L;

  // Maps view ids to their slots in the bindings array.
  static {
    viewIdMap.put(R.id.userImage, 1);
    viewIdMap.put(R.id.userName, 2);
    viewIdMap.put(R.id.timeStamp, 3);
    viewIdMap.put(R.id.replyToMessageView, 4);
    viewIdMap.put(R.id.sent_image_container, 5);
    viewIdMap.put(R.id.ivThumbnailIcon, 6);
    viewIdMap.put(R.id.pbImageLoading, 7);
    viewIdMap.put(com.razorpay.R.id.message, 8);
    viewIdMap.put(R.id.ivSentImage, 9);
    viewIdMap.put(R.id.rvEmojiReactionList, 10);
    viewIdMap.put(R.id.tvRetry, 11);
    viewIdMap.put(R.id.guideline5, 12);
  }

  public SbViewOtherFileImageMessageComponentBinding(DataBindingComponent bindingComponent, @NonNull View view) {
    // 13 covers the root in slot 0 plus the twelve ids in viewIdMap.
    this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 13, null, viewIdMap));
  }

  private SbViewOtherFileImageMessageComponentBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
    // Slot 9, the sent image, goes first and slot 6, the thumbnail, goes second, matching the base
    // parameters. Both are AppCompatImageView, so swapping them would compile without any error.
    super(
        bindingComponent,
        view,
        (AppCompatImageView) bindings[9],
        (AppCompatImageView) bindings[6],
        (TextView) bindings[8],
        (ConstraintLayout) bindings[0],
        (ProgressBar) bindings[7],
        (ReplyToChatMessageView) bindings[4],
        (EmojiReactionListView) bindings[10],
        (ConstraintLayout) bindings[5],
        (TextView) bindings[3],
        (TextView) bindings[11],
        (ImageView) bindings[1],
        (TextView) bindings[2]);
    // The guideline has no field of its own and is only type-checked.
    Guideline guideline = (Guideline) bindings[12];
    // Slot 0 is the root view, so this clears the root's plain tag before the keyed tag stores
    // this binding.
    rootLayout.setTag(null);
    view.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  // Returns whether bindings are still waiting to be executed.
  @Override
  public final boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0L) {
        return true;
      }
      return false;
    }
  }

  // Marks every binding dirty and schedules a rebind.
  @Override
  public final void invalidateAll() {
    synchronized (this) {
      // There are no variables, so bit 1 is the only flag; it keeps hasPendingBindings true until
      // executeBindings runs.
      dirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public final boolean setVariable(int variableId, Object value) {
    // Returns true for any id without storing the value, so callers are told every variable was
    // handled even though nothing is bound.
    return true;
  }

  @Override
  public final void executeBindings() {
    synchronized (this) {
      // Clearing the flags is the whole pass; no view is updated from data here.
      this.dirtyFlags = 0L;
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so there is never a field change to handle.
    return false;
  }
}

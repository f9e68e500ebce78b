/*
 * Finds the views of a video-message layout by id and hands them to VideoMessageBindingBase as
 * typed fields, without binding any data to them. The static id map gives each view a slot,
 * mapBindings fills a twelve-slot array with the root in slot 0, and the private constructor casts
 * the slots into the order the base constructor expects. The dirty-flag methods only track whether
 * a pass is pending: setVariable accepts every id without storing it, and executeBindings just
 * clears the flags.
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

public final class SbViewMyFileVideoMessageComponentBinding extends VideoMessageBindingBase {
  /**
   * Shared by all instances and filled once in the static block. Keys are view ids and values are
   * slot indexes, so each slot number must be unique and below the array size of 12.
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
    viewIdMap.put(com.razorpay.R.id.message, 4);
    viewIdMap.put(R.id.videoView, 5);
    viewIdMap.put(R.id.ivThumbnailIcon, 6);
    viewIdMap.put(R.id.pbFileLoading, 7);
    viewIdMap.put(R.id.icDownloadFile, 8);
    viewIdMap.put(R.id.tvRetry, 9);
    viewIdMap.put(R.id.rvEmojiReactionList, 10);
    viewIdMap.put(R.id.guideline5, 11);
  }

  public SbViewMyFileVideoMessageComponentBinding(DataBindingComponent bindingComponent, @NonNull View view) {
    // 12 covers slots 0 to 11: the root plus the eleven ids in viewIdMap.
    this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 12, null, viewIdMap));
  }

  private SbViewMyFileVideoMessageComponentBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
    // Slots are passed in the base constructor's parameter order, not slot order: slot 8, the
    // download icon, comes first, and slot 5, the video container, comes last.
    super(
        bindingComponent,
        view,
        (ImageView) bindings[8],
        (TextView) bindings[4],
        (ConstraintLayout) bindings[0],
        (ProgressBar) bindings[7],
        (TextView) bindings[3],
        (TextView) bindings[9],
        (ImageView) bindings[1],
        (TextView) bindings[2],
        (ConstraintLayout) bindings[5]);
    // Views without a field of their own are only type-checked.
    Guideline guideline = (Guideline) bindings[11];
    AppCompatImageView thumbnailIcon = (AppCompatImageView) bindings[6];
    EmojiReactionListView emojiReactionList = (EmojiReactionListView) bindings[10];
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

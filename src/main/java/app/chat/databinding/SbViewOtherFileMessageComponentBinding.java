/*
 * Finds the views of a file-message layout and hands them to FileMessageBindingBase as typed
 * fields. These include the file icon, name, size and mime type, the download and retry controls,
 * a reply preview and reactions. The static id map assigns slots 1 to 18, mapBindings fills a
 * nineteen-slot array with the root at slot 0, and the private constructor casts each slot and
 * passes it in the base constructor's order. No data is bound here: setVariable accepts any id
 * without storing it, and executeBindings only clears the flags.
 */
package app.chat.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import gg.veldafen.android.R;
import gg.veldafen.chat.ui.widgets.EmojiReactionListView;
import gg.veldafen.chat.ui.widgets.ReplyToChatMessageView;

public final class SbViewOtherFileMessageComponentBinding extends FileMessageBindingBase {
  /**
   * Shared by all instances and filled once in the static block. Keys are view ids and values are
   * slot indexes, so each slot must be unique and below 19.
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
    viewIdMap.put(R.id.replyToMessageView, 5);
    viewIdMap.put(R.id.fileViewContainer, 6);
    viewIdMap.put(R.id.fileView, 7);
    viewIdMap.put(R.id.ic_file, 8);
    viewIdMap.put(R.id.tv_file, 9);
    viewIdMap.put(R.id.pbFileLoading, 10);
    viewIdMap.put(R.id.icDownloadFile, 11);
    viewIdMap.put(R.id.tvRetry, 12);
    viewIdMap.put(R.id.file_meta_container, 13);
    viewIdMap.put(R.id.file_size, 14);
    viewIdMap.put(R.id.dot, 15);
    viewIdMap.put(R.id.file_mime_type, 16);
    viewIdMap.put(R.id.rvEmojiReactionList, 17);
    viewIdMap.put(R.id.guideline5, 18);
  }

  public SbViewOtherFileMessageComponentBinding(DataBindingComponent bindingComponent, @NonNull View view) {
    // 19 covers the root in slot 0 plus the eighteen ids in viewIdMap.
    this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 19, null, viewIdMap));
  }

  private SbViewOtherFileMessageComponentBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
    // Order follows the base parameters: slot 16, the mime type text, is first and slot 14, the
    // size text, is second. Slot 7, fileView, becomes fileLayout, while slot 6, its container,
    // becomes fileContainer.
    super(
        bindingComponent,
        view,
        (TextView) bindings[16],
        (TextView) bindings[14],
        (ConstraintLayout) bindings[7],
        (ConstraintLayout) bindings[6],
        (ImageView) bindings[11],
        (ImageView) bindings[8],
        (TextView) bindings[4],
        (ConstraintLayout) bindings[0],
        (ProgressBar) bindings[10],
        (ReplyToChatMessageView) bindings[5],
        (EmojiReactionListView) bindings[17],
        (TextView) bindings[3],
        (TextView) bindings[9],
        (TextView) bindings[12],
        (ImageView) bindings[1],
        (TextView) bindings[2]);
    // Views without a field of their own are only type-checked.
    TextView dotText = (TextView) bindings[15];
    ConstraintLayout fileMetaContainer = (ConstraintLayout) bindings[13];
    Guideline guideline = (Guideline) bindings[18];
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

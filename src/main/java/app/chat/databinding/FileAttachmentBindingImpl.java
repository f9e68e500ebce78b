/*
 * Turns an inflated file-attachment layout into a FileAttachmentBinding. The static id map tells
 * ViewDataBinding.mapBindings which slot each view with a known id lands in, and the private
 * constructor casts those slots into the superclass parameter order. The binding then tags the
 * root and schedules a first pass. The layout binds no variables, so executeBindings only clears
 * the dirty state that invalidateAll sets.
 */
package app.chat.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import gg.veldafen.android.R;
import gg.veldafen.chat.ui.widgets.EmojiReactionListView;
import gg.veldafen.chat.ui.widgets.ReplyToChatMessageView;

public final class FileAttachmentBindingImpl extends FileAttachmentBinding {

  /**
   * Sixteen ids take slots 1 to 16, with slot 0 as the root. The dot (11) is kept as no field.
   */
  public static final SparseIntArray viewIdMap;
  static {
    viewIdMap = new SparseIntArray();
    viewIdMap.put(R.id.userImage, 1);
    viewIdMap.put(R.id.userName, 2);
    viewIdMap.put(R.id.timeStamp, 3);
    viewIdMap.put(com.razorpay.R.id.message, 4);
    viewIdMap.put(R.id.fileViewContainer, 5);
    viewIdMap.put(R.id.fileView, 6);
    viewIdMap.put(R.id.ic_file, 7);
    viewIdMap.put(R.id.tv_file, 8);
    viewIdMap.put(R.id.ic_download_file, 9);
    viewIdMap.put(R.id.file_size, 10);
    viewIdMap.put(R.id.dot, 11);
    viewIdMap.put(R.id.file_mime_type, 12);
    viewIdMap.put(R.id.rvEmojiReactionList, 13);
    viewIdMap.put(R.id.tvRetry, 14);
    viewIdMap.put(R.id.pbFileLoading, 15);
    viewIdMap.put(R.id.replyToMessageView, 16);
  }
  /**
   * Starts at -1 so the binding counts as pending from creation; the constructor's invalidateAll
   * then sets 1, and executeBindings clears it to 0.
   */
  public long dirtyFlags = -1;
  public FileAttachmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Length 17 is the root plus sixteen mapped slots. Adding an id means raising this number.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, null, viewIdMap));
  }
  private FileAttachmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Each cast index must match viewIdMap: for example R.id.file_mime_type is put at 12, so
    // bindings[12] is the first view argument; pointing at the wrong slot throws
    // ClassCastException or binds the wrong view.
    super(bindingComponent, root
        , (TextView) bindings[12], (TextView) bindings[10], (ConstraintLayout) bindings[6]
        , (ConstraintLayout) bindings[5], (ImageView) bindings[9], (ImageView) bindings[7]
        , (TextView) bindings[4], (ConstraintLayout) bindings[0], (ProgressBar) bindings[15]
        , (ReplyToChatMessageView) bindings[16], (EmojiReactionListView) bindings[13]
        , (TextView) bindings[3], (TextView) bindings[8], (TextView) bindings[14]
        , (ImageView) bindings[1], (TextView) bindings[2]);
    this.rootLayout.setTag(null);
    // Stores this binding on the root under R.id.dataBinding so code holding only the view can
    // look the binding up.
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }
  @Override
  public void executeBindings() {
    synchronized(this) {
        // Nothing is evaluated here; clearing the flag is what lets hasPendingBindings return
        // false afterwards.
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

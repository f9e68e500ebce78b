package app.chat.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import gg.veldafen.android.R;
import gg.veldafen.chat.ui.widgets.EmojiReactionListView;

public final class FileAttachmentBindingImpl extends FileAttachmentBinding {

  /**
   * Fourteen ids take slots 1 to 14, with slot 0 as the root. Only slots 0 and 13 are kept as
   * fields.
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
  }
  public long dirtyFlags = -1;
  public FileAttachmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Length 15 is the root plus fourteen mapped slots. Adding an id means raising this number.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, null, viewIdMap));
  }
  private FileAttachmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root
        , (ConstraintLayout) bindings[0], (EmojiReactionListView) bindings[13]);
    this.rootLayout.setTag(null);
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

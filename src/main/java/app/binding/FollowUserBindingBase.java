/*
 * Abstract data-binding base for a follow-user row: a toggle, a name and two thumbnails, plus a
 * followUser value set through setFollowUser().
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

import gg.veldafen.android.ui.onBoarding.followrecommendation.adapter.data.FollowUserData;

public abstract class FollowUserBindingBase extends ViewDataBinding {
   @NonNull
   public final SwitchCompat followToggle;
   @NonNull
   public final TextView nameView;
   @NonNull
   public final ImageView thumbnailView1;
   @NonNull
   public final ImageView thumbnailView2;
   /**
    * Not set by the constructor, so it is null until assigned.
    */
   public FollowUserData followUser;
   
   /**
    * The views arrive already looked up, and the 0 passed to ViewDataBinding means no observed
    * local fields.
    */
   public FollowUserBindingBase(final Object component, final View root, final SwitchCompat followToggle, final ImageView thumbnailView1, final TextView nameView, final ImageView thumbnailView2) {
      super(component, root, 0);
      this.followToggle = followToggle;
      this.thumbnailView1 = thumbnailView1;
      this.nameView = nameView;
      this.thumbnailView2 = thumbnailView2;
   }
   
   public abstract void setFollowUser(final FollowUserData followUser);
}

/*
 * Plain holder for the views of the follow-recommendation screen, so callers reach each one
 * through a final field instead of a lookup. It groups three recycler views, a search field, title
 * and empty-state text, two icons, a button container and two included layouts, which are held as
 * their bindings rather than as views.
 */
package app.binding;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public final class FollowRecommendationViews {
   @NonNull
   public final LinearLayout buttonContainer;
   /**
    * An included layout, exposed through its FollowItemBindingBase binding.
    */
   @NonNull
   public final FollowItemBindingBase contactsInclude;
   @NonNull
   public final AppCompatTextView emptyTextView;
   @NonNull
   public final ImageView leadingIcon;
   @NonNull
   public final RecyclerView listRecyclerView;
   /**
    * An included layout, exposed through its PermissionBindingBase binding.
    */
   @NonNull
   public final PermissionBindingBase permissionInclude;
   @NonNull
   public final ConstraintLayout rootLayout;
   @NonNull
   public final EditText searchEditText;
   @NonNull
   public final RecyclerView suggestionRecyclerView;
   @NonNull
   public final AppCompatTextView titleView;
   @NonNull
   public final ImageView trailingIcon;
   @NonNull
   public final RecyclerView userRecyclerView;
   
       public FollowRecommendationViews(@NonNull final ConstraintLayout rootLayout1, @NonNull final RecyclerView userRecyclerView, @NonNull final RecyclerView suggestionRecyclerView, @NonNull final ConstraintLayout rootLayout2, @NonNull final LinearLayout buttonContainer, @NonNull final ImageView leadingIcon, @NonNull final ImageView trailingIcon, @NonNull final FollowItemBindingBase contactsInclude, @NonNull final AppCompatTextView titleView, @NonNull final RecyclerView listRecyclerView, @NonNull final PermissionBindingBase permissionInclude, @NonNull final EditText searchEditText, @NonNull final AppCompatTextView emptyTextView) {
         super();
         this.userRecyclerView = userRecyclerView;
         this.suggestionRecyclerView = suggestionRecyclerView;
         this.rootLayout = rootLayout2;
         this.buttonContainer = buttonContainer;
         this.leadingIcon = leadingIcon;
         this.trailingIcon = trailingIcon;
         this.contactsInclude = contactsInclude;
         this.titleView = titleView;
         this.listRecyclerView = listRecyclerView;
         this.permissionInclude = permissionInclude;
         this.searchEditText = searchEditText;
         this.emptyTextView = emptyTextView;
     }
      }

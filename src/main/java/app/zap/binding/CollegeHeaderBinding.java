/*
 * Base binding for a college header layout. It exposes the back button, images, member avatars and
 * the count and label text views as final fields, which a subclass locates and hands to the
 * constructor in a fixed parameter order.
 */
package app.zap.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class CollegeHeaderBinding extends ViewDataBinding {
  public static final int DEFAULT_VALUE;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView collegeImage;

  @NonNull
  public final TextView collegeName;

  @NonNull
  public final ImageView member1;

  @NonNull
  public final ImageView member2;

  @NonNull
  public final ImageView member3;

  @NonNull
  public final TextView memberZappingText;

  @NonNull
  public final TextView membersCount;

  @NonNull
  public final TextView membersText;

  @NonNull
  public final ImageView toolbarBackground;

  @NonNull
  public final TextView zapPostedCount;

  @NonNull
  public final TextView zapPostedText;

  static {
    DEFAULT_VALUE = 0;
  }

  /**
   * Parameters follow the alphabetical order of the field names, not the layout order. A subclass
   * must match each view to the right position: swapping two views of the same type, such as
   * member1 and member3, compiles but binds the wrong view.
   */
  public CollegeHeaderBinding(Object _bindingComponent, View _root, ImageView backButton,
      ImageView collegeImage, TextView collegeName, ImageView member1, ImageView member2,
      ImageView member3, TextView memberZappingText, TextView membersCount, TextView membersText,
      ImageView toolbarBackground, TextView zapPostedCount, TextView zapPostedText) {
    super(_bindingComponent, _root, 0);
    this.backButton = backButton;
    this.collegeImage = collegeImage;
    this.collegeName = collegeName;
    this.member1 = member1;
    this.member2 = member2;
    this.member3 = member3;
    this.memberZappingText = memberZappingText;
    this.membersCount = membersCount;
    this.membersText = membersText;
    this.toolbarBackground = toolbarBackground;
    this.zapPostedCount = zapPostedCount;
    this.zapPostedText = zapPostedText;
  }
}

/*
 * Declares the views of a poll message layout as final fields, each stored once by the constructor
 * from arguments a subclass supplies. With 0 observed fields, the class only holds view
 * references.
 */
package app.chat.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import gg.veldafen.chat.ui.widgets.EmojiReactionListView;

public abstract class PollMessageBinding extends ViewDataBinding {

  @NonNull
  public final ImageView creatorAvatar;

  @NonNull
  public final TextView creatorName;

  @NonNull
  public final LinearLayout optionsContainer;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView question;

  @NonNull
  public final EmojiReactionListView reactionList;

  /**
   * PollMessageBindingImpl fills this from slot 6, a time id, distinct from timeStamp, which comes
   * from R.id.timeStamp in slot 3.
   */
  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView timeStamp;

  @NonNull
  public final TextView voteCount;

  /**
   * Arguments are stored by position, so a caller swapping two TextViews compiles but binds the
   * wrong text.
   */
  public PollMessageBinding(Object bindingComponent, View root, ImageView creatorAvatar, TextView creatorName,
      LinearLayout optionsContainer, ConstraintLayout rootLayout, TextView question,
      EmojiReactionListView reactionList, TextView timeText, TextView timeStamp, TextView voteCount) {
    super(bindingComponent, root, 0);
    this.creatorAvatar = creatorAvatar;
    this.creatorName = creatorName;
    this.optionsContainer = optionsContainer;
    this.rootLayout = rootLayout;
    this.question = question;
    this.reactionList = reactionList;
    this.timeText = timeText;
    this.timeStamp = timeStamp;
    this.voteCount = voteCount;
  }
}

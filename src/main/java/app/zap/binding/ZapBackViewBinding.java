/*
 * Base binding for the zap-back row. The constructor stores ten views handed in by a subclass,
 * among them a LottieAnimationView, a ViewPager and a ZapEmojiReactionListView. position is a
 * public int that callers can also write directly, bypassing setPosition.
 */
package app.zap.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.dravaro.network.data.zap.reaction.ZapEmojiReactionListView;

/**
 * Holds the views of the zap-back row layout (turnip_zap_back_view) plus a position value; the subclass decides how
 * position is set.
 */
public abstract class ZapBackViewBinding extends ViewDataBinding {
  /**
   * Defaults to 0 until it is set, and because it is a primitive int it can never be null.
   */
  public int position;

  @NonNull
  public final ConstraintLayout allReactionListContainer;

  @NonNull
  public final ImageView ctaImage;

  @NonNull
  public final TextView ctaText;

  @NonNull
  public final View headerTitleView;

  @NonNull
  public final ImageView postBriraRio;

  @NonNull
  public final LottieAnimationView reactionLottieAnimationView;

  @NonNull
  public final View recommendLessZapContainer;

  @NonNull
  public final ZapEmojiReactionListView rvAllEmojiReactionList;

  @NonNull
  public final ViewPager briraRioViewPager;

  @NonNull
  public final LinearLayout zapLevelCta;

  /**
   * A subclass must pass views in exactly this order. Swapping the same-typed ImageViews ctaImage
   * and postBriraRio, or the plain Views headerTitleView and recommendLessZapContainer, would
   * still compile but bind the wrong views.
   */
  public ZapBackViewBinding(Object _bindingComponent, View _root, ConstraintLayout allReactionListContainer,
      ImageView ctaImage, TextView ctaText, View headerTitleView, ImageView postBriraRio,
      LottieAnimationView reactionLottieAnimationView, View recommendLessZapContainer,
      ZapEmojiReactionListView rvAllEmojiReactionList, ViewPager briraRioViewPager,
      LinearLayout zapLevelCta) {
    super(_bindingComponent, _root, 0);
    this.allReactionListContainer = allReactionListContainer;
    this.ctaImage = ctaImage;
    this.ctaText = ctaText;
    this.headerTitleView = headerTitleView;
    this.postBriraRio = postBriraRio;
    this.reactionLottieAnimationView = reactionLottieAnimationView;
    this.recommendLessZapContainer = recommendLessZapContainer;
    this.rvAllEmojiReactionList = rvAllEmojiReactionList;
    this.briraRioViewPager = briraRioViewPager;
    this.zapLevelCta = zapLevelCta;
  }

  /**
   * The implementation in ZapBackViewBindingImpl only assigns the field.
   */
  public abstract void setPosition(int position);
}

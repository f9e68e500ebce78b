/*
 * Abstract binding base for the zap detail screen that exposes 23 views as public final fields.
 * Each field is set once by the constructor from arguments that a subclass casts out of its mapped
 * view array. It tracks no observable fields.
 */
package app.zap.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.dravaro.network.data.zap.reaction.ZapEmojiReactionListView;

public abstract class ZapDetailBaseBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ctaImage;
    @NonNull
    public final TextView ctaText;
    @NonNull
    public final TextView date;
    @NonNull
    public final ImageView deletedZapView;
    /**
     * headerTitleView, privateZapView, recommendLessZapContainer and zapOptionContainer are typed
     * as plain View, so any view class in the layout fits these fields.
     */
    @NonNull
    public final View headerTitleView;
    @NonNull
    public final ImageView imageOriginalZap;
    @NonNull
    public final TextView name;
    @NonNull
    public final View privateZapView;
    /**
     * Typed as the Lottie library's view class, so callers can use its animation methods without
     * casting.
     */
    @NonNull
    public final LottieAnimationView reactionLottieAnimationView;
    @NonNull
    public final View recommendLessZapContainer;
    @NonNull
    public final ZapEmojiReactionListView rvAllEmojiReactionList;
    @NonNull
    public final ImageView rvAllEmojiReactionListBackground;
    @NonNull
    public final TextView subText;
    @NonNull
    public final LinearLayout subtextContainer;
    @NonNull
    public final ImageView userImage;
    @NonNull
    public final ImageView briraRio;
    @NonNull
    public final TextView briraRioCount;
    /**
     * ZapDetailBinding fills this from slot 1, not slot 0, of its mapped array.
     */
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final ConstraintLayout zapHeader;
    @NonNull
    public final LinearLayout zapLevelCta;
    @NonNull
    public final View zapOptionContainer;
    @NonNull
    public final ImageView zapOptions;
    @NonNull
    public final TextView zappedtv;

    public ZapDetailBaseBinding(Object bindingComponent, View root, ImageView ctaImage, TextView ctaText, TextView date, ImageView deletedZapView, View headerTitleView, ImageView imageOriginalZap, TextView name, View privateZapView, LottieAnimationView reactionLottieAnimationView, View recommendLessZapContainer, ZapEmojiReactionListView rvAllEmojiReactionList, ImageView rvAllEmojiReactionListBackground, TextView subText, LinearLayout subtextContainer, ImageView userImage, ImageView briraRio, TextView briraRioCount, ConstraintLayout rootLayout, ConstraintLayout zapHeader, LinearLayout zapLevelCta, View zapOptionContainer, ImageView zapOptions, TextView zappedtv) {
        // Zero observable local fields, which matches the subclass's onFieldChange that always
        // returns false.
        super(bindingComponent, root, 0);
        this.ctaImage = ctaImage;
        this.ctaText = ctaText;
        this.date = date;
        this.deletedZapView = deletedZapView;
        this.headerTitleView = headerTitleView;
        this.imageOriginalZap = imageOriginalZap;
        this.name = name;
        this.privateZapView = privateZapView;
        this.reactionLottieAnimationView = reactionLottieAnimationView;
        this.recommendLessZapContainer = recommendLessZapContainer;
        this.rvAllEmojiReactionList = rvAllEmojiReactionList;
        this.rvAllEmojiReactionListBackground = rvAllEmojiReactionListBackground;
        this.subText = subText;
        this.subtextContainer = subtextContainer;
        this.userImage = userImage;
        this.briraRio = briraRio;
        this.briraRioCount = briraRioCount;
        this.rootLayout = rootLayout;
        this.zapHeader = zapHeader;
        this.zapLevelCta = zapLevelCta;
        this.zapOptionContainer = zapOptionContainer;
        this.zapOptions = zapOptions;
        this.zappedtv = zappedtv;
    }
}

package zap.views

import android.animation.Animator
import android.view.View
import com.airbnb.lottie.LottieAnimationView

class ZapAnimatorListener(private val animationView: LottieAnimationView) : Animator.AnimatorListener {
    override fun onAnimationEnd(animation: Animator) {
        animationView.setVisibility(View.GONE)
        // Hide the view first, then drop all listeners so none of them run on a later play.
        animationView.removeAllAnimatorListeners()
    }

    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}

package zap.views

import android.animation.Animator
import android.view.View
import com.dravaro.ui.zap.widgets.TurnipParentZapView

class ZapAnimatorListener(private val zapView: TurnipParentZapView) : Animator.AnimatorListener {
    override fun onAnimationEnd(animation: Animator) {
        zapView.binding.animationView.setVisibility(View.GONE)
        // Hide the view first, then drop all listeners on e.b so none of them run on a later play.
        zapView.binding.animationView.e.b.removeAllListeners()
    }

    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}

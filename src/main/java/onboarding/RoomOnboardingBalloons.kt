package onboarding

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.skydoves.balloon.ArrowOrientation
import com.skydoves.balloon.Balloon
import gg.veldafen.android.R

/** The rooms-list onboarding coachmark, first step: a balloon over the first room with Next and Skip. */
class OnBoardingBeaconBalloonFactory : Balloon.Factory() {
    override fun create(context: Context, lifecycle: LifecycleOwner?): Balloon {
        return Balloon.Builder(context)
            .setLayout(R.layout.balloon_room_onboarding_beacon)
            .setArrowOrientation(ArrowOrientation.TOP)
            .setBackgroundColorResource(R.color.colorAccent)
            .setDismissWhenTouchOutside(false)
            .setLifecycleOwner(lifecycle)
            .build()
    }
}

/** The rooms-list onboarding coachmark, last step: a balloon with Done. */
class OnBoardingBottomSheetFactory : Balloon.Factory() {
    override fun create(context: Context, lifecycle: LifecycleOwner?): Balloon {
        return Balloon.Builder(context)
            .setLayout(R.layout.balloon_room_onboarding_sheet)
            .setArrowOrientation(ArrowOrientation.TOP)
            .setBackgroundColorResource(R.color.colorAccent)
            .setDismissWhenTouchOutside(false)
            .setLifecycleOwner(lifecycle)
            .build()
    }
}

package recommendations

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.onboarding.FollowUserRecommendationFragment
import gg.veldafen.android.R

/**
 * The first-run recommendation step on home: hosts the follow-recommendation list as a child and
 * tells the hosting activity once the user has made the list's final choice.
 */
class RecommendationFragment : Fragment(R.layout.fragment_recommendation), FollowUserRecommendationFragment.Callback {

    interface Listener {
        fun onRecommendationDone()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.recommendation_container, FollowUserRecommendationFragment())
                .commit()
        }
    }

    override fun onAction() {
        (activity as? Listener)?.onRecommendationDone()
    }
}

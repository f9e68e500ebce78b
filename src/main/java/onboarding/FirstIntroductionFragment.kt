/*
 * Shows the first onboarding page: it inflates the introduction layout, then, once the view
 * exists, loads the first onboarding image through Glide and fills the title and description text
 * views from string resources.
 */
package onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import gg.veldafen.android.R

class FirstIntroductionFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_first_introduction, container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireView() works here because onCreateView has already returned the inflated view;
        // calling these lookups earlier, such as in onCreate, would throw.
        Glide.with(requireContext()).load(R.drawable.onboarding_1_image)
            .into(requireView().findViewById<View>(R.id.ivOnboarding) as ImageView)
        requireView().findViewById<TextView>(R.id.onBoardingTitle).text =
            requireContext().getString(R.string.onboarding_first_lable)
        requireView().findViewById<TextView>(R.id.onBoardingDesc).text =
            requireContext().getString(R.string.onboarding_first_desc)
    }
}

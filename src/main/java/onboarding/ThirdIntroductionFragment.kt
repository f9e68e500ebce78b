/*
 * Shows the third onboarding page by reusing the first page's layout and restyling it. It sets a
 * dark grey background on the parent view, loads the third image scaled with fitCenter, and fills
 * in the third title and description strings. Until onCreate runs, the flag read from arguments
 * keeps its default.
 */
package onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import gg.veldafen.android.R

/**
 * A simple [Fragment] subclass.
 */
class ThirdIntroductionFragment : Fragment() {
    private var shouldShowIntro: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments bundle, the default false is kept. A bundle that lacks the param1 key
        // also yields false from getBoolean.
        shouldShowIntro = arguments?.getBoolean("param1") ?: shouldShowIntro
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_first_introduction, container, false)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<LinearLayout>(R.id.rlParent).setBackgroundColor(resources.getColor(R.color.turnipGreyDarkest))
        // fitCenter scales the image to fit inside the ImageView while keeping its aspect ratio,
        // whereas the first page's Glide request applies no explicit transform.
        Glide.with(requireContext()).load(R.drawable.onboarding_3_image).fitCenter().into(requireView().findViewById<ImageView>(R.id.ivOnboarding))
        requireView().findViewById<TextView>(R.id.onBoardingTitle).text =
            "${requireContext().getString(R.string.onboarding_third_lable)}"
        requireView().findViewById<TextView>(R.id.onBoardingDesc).text =
            "${requireContext().getString(R.string.onboarding_third_desc)}"
    }
}

/*
 * Shows the rooms onboarding layout and adds no behaviour after inflating it.
 */
package onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import gg.veldafen.android.R

class RoomsOnboardingFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view: View = inflater.inflate(
            R.layout.fragment_rooms_onboarding, container,
            false
        )
        // The view is not attached here because inflate was passed false; the fragment manager
        // adds it to the container.
        return view
    }
}

package kotlinx.android.synthetic.main.bottomsheet_club_profile

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import gg.veldafen.android.R

// The views of bottomsheet_club_profile.xml that ClubProfileSheet reads, looked up in the fragment's view.
val Fragment.close_button: View get() = requireView().findViewById(R.id.close_button)
val Fragment.disclaimer: TextView get() = requireView().findViewById(R.id.disclaimer)
val Fragment.clubs_list: RecyclerView get() = requireView().findViewById(R.id.clubs_list)

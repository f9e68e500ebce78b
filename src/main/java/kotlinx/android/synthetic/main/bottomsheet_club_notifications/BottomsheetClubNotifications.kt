package kotlinx.android.synthetic.main.bottomsheet_club_notifications

import android.widget.TextView
import androidx.fragment.app.Fragment
import gg.veldafen.android.R

// The views of bottomsheet_club_notifications.xml that ClubNotificationsSheet reads, looked up in the fragment's view.
val Fragment.all_events_tv: TextView get() = requireView().findViewById(R.id.all_events_tv)
val Fragment.some_events_tv: TextView get() = requireView().findViewById(R.id.some_events_tv)
val Fragment.no_events_tv: TextView get() = requireView().findViewById(R.id.no_events_tv)

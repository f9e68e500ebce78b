package kotlinx.android.synthetic.main.fragment_room_settings

import android.widget.TextView
import androidx.fragment.app.Fragment
import gg.veldafen.android.R

// The views of fragment_room_settings.xml that the shared toggle listener reads.
val Fragment.privilegedChatNote: TextView get() = requireView().findViewById(R.id.privilegedChatNote)

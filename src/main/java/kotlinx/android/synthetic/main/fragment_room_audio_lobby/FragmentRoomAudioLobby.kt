package kotlinx.android.synthetic.main.fragment_room_audio_lobby

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import gg.veldafen.android.R

// The views of fragment_room_audio_lobby.xml that the audio lobby's code reads, looked up in the fragment's view.
val Fragment.empty_room_invite_view: View get() = requireView().findViewById(R.id.empty_room_invite_view)
val Fragment.empty_room_invite_button: View get() = requireView().findViewById(R.id.empty_room_invite_button)
val Fragment.empty_room_invite_image: ImageView get() = requireView().findViewById(R.id.empty_room_invite_image)
val Fragment.empty_room_invite_text: TextView get() = requireView().findViewById(R.id.empty_room_invite_text)

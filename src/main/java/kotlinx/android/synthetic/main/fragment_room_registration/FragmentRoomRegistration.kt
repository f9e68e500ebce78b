/*
 * Typed getters for the room registration screen's views, looked up by id under requireView() on
 * every read.
 */
package kotlinx.android.synthetic.main.fragment_room_registration

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import gg.veldafen.android.R

// The views of fragment_room_registration.xml that the registration screen reads.
val Fragment.proceedToPay: TextView get() = requireView().findViewById(R.id.proceedToPay)
/**
 * A plain View here, unlike the ImageView back_icon of the club details binding.
 */
val Fragment.back_icon: View get() = requireView().findViewById(R.id.back_icon)
val Fragment.payment_subtitle: View get() = requireView().findViewById(R.id.payment_subtitle)
val Fragment.payment_warning: View get() = requireView().findViewById(R.id.payment_warning)

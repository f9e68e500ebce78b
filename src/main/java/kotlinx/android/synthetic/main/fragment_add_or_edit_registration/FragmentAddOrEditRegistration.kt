/*
 * Typed getters for the registration screen's views, each searching requireView() by id on every
 * read; they throw once the fragment has no view.
 */
package kotlinx.android.synthetic.main.fragment_add_or_edit_registration

import android.view.View
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import gg.veldafen.android.R

// The views of fragment_add_or_edit_registration.xml that the registration screen reads.
val Fragment.selectedRegistrationItem: RecyclerView get() = requireView().findViewById(R.id.selectedRegistrationItem)
val Fragment.unselectedRegistrationItem: RecyclerView get() = requireView().findViewById(R.id.unselectedRegistrationItem)
/**
 * Both switches are CompoundButton, so callers read isChecked and set checked listeners without
 * knowing the widget class.
 */
val Fragment.registrationSwitch: CompoundButton get() = requireView().findViewById(R.id.registrationSwitch)
val Fragment.slotSwitch: CompoundButton get() = requireView().findViewById(R.id.slotSwitch)
val Fragment.registration_details_view: View get() = requireView().findViewById(R.id.registration_details_view)
val Fragment.done: View get() = requireView().findViewById(R.id.done)

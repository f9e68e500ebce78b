package kotlinx.android.synthetic.main.bottomsheet_add_new_institute

import android.widget.EditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import gg.veldafen.android.R

// The views of bottomsheet_add_new_institute.xml that the sheet's code reads, looked up in its view.
val Fragment.searchTextView: EditText get() = requireView().findViewById(R.id.searchTextView)
val Fragment.add_institute_button: AppCompatTextView get() = requireView().findViewById(R.id.add_institute_button)

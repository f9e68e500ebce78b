package kotlinx.android.synthetic.main.bottomsheet_all_country_list

import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import gg.veldafen.android.R

// The views of bottomsheet_all_country_list.xml that the sheet's code reads, looked up in its view.
val Fragment.rv_country_list: RecyclerView get() = requireView().findViewById(R.id.rv_country_list)
val Fragment.searchTextView: EditText get() = requireView().findViewById(R.id.searchTextView)
val Fragment.cancelSearch: View get() = requireView().findViewById(R.id.cancelSearch)

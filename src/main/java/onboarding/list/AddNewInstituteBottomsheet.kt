package onboarding.list

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import gg.veldafen.android.R
import gg.veldafen.android.network.data.onboarding.InstituteInfo
import gg.veldafen.android.ui.onBoarding.AddGraduationInfoFragment
import kotlinx.android.synthetic.main.bottomsheet_add_new_institute.*
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.transformLatest

/**
 * The name is kept in the arguments, so a sheet the framework re-creates through the no-argument
 * constructor still has it. Such a sheet reports to the graduation step that shows it, as that
 * step's listener does. The listener is called once per tap on add_institute_button.
 */
class AddNewInstituteBottomsheet() : BottomSheetDialogFragment() {

    constructor(insituteName: String, newInstituteAddedListener: NewInstituteAddedListener) : this() {
        arguments = bundleOf("insituteName" to insituteName)
        listener = newInstituteAddedListener
    }

    private val insituteName: String get() = requireArguments().getString("insituteName")!!
    private var listener: NewInstituteAddedListener? = null
    val newInstituteAddedListener: NewInstituteAddedListener
        get() = listener ?: (requireParentFragment() as AddGraduationInfoFragment).institutionSelectedListener

    interface NewInstituteAddedListener {
        fun onInstituteAdded(instituteInfo: InstituteInfo)
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bottomsheet_add_new_institute, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Focus the search field and bring up the keyboard
        context?.run context@{
            // Runs only while attached, when context is non-null. SHOW_IMPLICIT lets the system
            // decline to show the keyboard.
            searchTextView.run {
                val imm = this@context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.toggleSoftInputFromWindow(this.applicationWindowToken, InputMethodManager.SHOW_IMPLICIT, 0)
                this.requestFocus()
            }
        }

        searchTextView.run {
            // The text is set before the watcher below is attached, so the prefilled name never
            // enters the flow. The cursor is placed at its end.
            setText(insituteName)
            setSelection(insituteName.length)

            // Each edit is sent into the flow, and awaitClose detaches the watcher when
            // lifecycleScope cancels collection. Only text left unchanged for 50 ms updates the add
            // button, and a newer value cancels a run still in progress.
            callbackFlow<CharSequence?> {
                val textWatcher = object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {}

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        trySend(s)
                    }
                }

                addTextChangedListener(textWatcher)

                awaitClose { removeTextChangedListener(textWatcher) }
            }.debounce(50).transformLatest<CharSequence?, Unit> { text ->
                // The add button is enabled only while the entered name is not blank.
                add_institute_button.isEnabled = !text.isNullOrBlank()
            }.launchIn(lifecycleScope)
        }

        add_institute_button.setOnClickListener {
            newInstituteAddedListener.onInstituteAdded(InstituteInfo(null, searchTextView.text.toString().trim(), null, null, null, null))
            // The listener runs before dismiss, while the fragment is still attached.
            dismiss()
        }
    }
}

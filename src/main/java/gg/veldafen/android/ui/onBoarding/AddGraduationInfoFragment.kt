/*
 * Drives an onboarding step in which the user searches for an institute, picks one, and submits it
 * together with a graduation status. Text typed in the search field is debounced and passed to
 * searchInstitutes, which starts getInstituteList; the results come back through
 * institutionListResult and are handled by a dispatcher. The chosen institute and status live in
 * an OnboardingViewModel shared with the activity, and are mirrored as JSON under the
 * graduation_info preference. submitOnboarding updates club details for a signed-in user, or sends
 * an onboarding request for a new one, and the outcomes return through LiveData observers.
 */
package gg.veldafen.android.ui.onBoarding

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.InputFormBinding
import app.observers.ResultObserver
import app.creator.overlay.ResultDispatcher
import app.player.ViewClickListener
import app.ui.observers.LiveDataObserverDispatcher
import app.util2.AuthPrefs
import com.google.gson.Gson
import com.pixplicity.easyprefs.library.Prefs
import gg.veldafen.android.R
import gg.veldafen.android.network.data.onboarding.InstituteInfo
import gg.veldafen.android.network.data.onboarding.OnboardUserRequest
import gg.veldafen.auth.network.data.GraduationInfo
import gg.veldafen.auth.network.data.Institute
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import onboarding.OnboardingViewModel
import onboarding.GraduationInstituteCallback
import onboarding.OnboardUserCoroutine
import onboarding.UpdateClubDetailsCoroutine
import onboarding.getInstituteList
import gg.veldafen.streamer.network.remote.Success
import kotlinx.coroutines.launch
import onboarding.list.AddNewInstituteBottomsheet
import onboarding.list.InstituteListAdapter

class AddGraduationInfoFragment : Fragment() {
    fun findCachedViewById(id: Int): View? = view?.findViewById(id)

    /**
     * The owner producer is the activity, so this view model is shared with the activity and with
     * any other fragment that asks for it the same way, and selections survive leaving this
     * fragment.
     */
    val viewModel: OnboardingViewModel by viewModels({ requireActivity() })
    internal var listener: InstituteListAdapter? = null
    lateinit var binding: InputFormBinding

    /**
     * Undoes saveInstitute in the view model, in the adapter highlight and in the preferences, so
     * the footer goes hidden.
     */
    fun clearInstitute() {
        viewModel.selectedInstitute = null
        listener?.setSelectedInstitute(null)
        Prefs.edit().remove("graduation_info").apply()
        updateFooterVisibility()
    }


    /**
     * Persists the selected graduation/institute info to preferences.
     */
    fun saveInstitute(institute: InstituteInfo) {
        // Only the id and name are kept; the other two Institute fields are left null.
        viewModel.selectedInstitute = Institute(
            institute._id,
            institute.name,
            null,
            null
        )
        // The status is whatever the view model holds now, so saving before a status is picked
        // stores a null status next to the institute.
        val info = GraduationInfo(
            viewModel.selectedInstitute,
            viewModel.graduationStatus
        )
        val json = Gson().toJson(info)
        Prefs.edit().putString("graduation_info", json).apply()
        listener?.setSelectedInstitute(institute)
        updateFooterVisibility()
    }

    /** Stores the institute and status picked so far under graduation_info, as saveInstitute does (ViewClickListener 7). */
    fun saveGraduationInfo() = Prefs.edit().putString("graduation_info", Gson().toJson(GraduationInfo(viewModel.selectedInstitute, viewModel.graduationStatus))).apply()

    /**
     * Both selectedInstitute and graduationStatus must be set before this runs, because the final
     * preference write asserts them non-null and would throw otherwise.
     */
    fun submitOnboarding() {
        if (AuthPrefs.isAuthenticated) {
            //club selection flow for existing user
            val context = requireContext()
            val clubId = Prefs.getString("primary_club", "")!!
            // The coroutine runs in the view model scope, so it keeps going if this view is
            // destroyed; its result reaches the clubDetailsResult observer.
            viewModel.viewModelScope.launch { UpdateClubDetailsCoroutine(viewModel, context, clubId).execute() }
        } else {
            //onboarding flow for new user
            val activity = requireActivity()
            val request = OnboardUserRequest(
                    viewModel.pendingEmail,
                    viewModel.imageUrl,
                    viewModel.graduationStatus?.value,
                    viewModel.selectedInstitute,
                    viewModel.minimumBirthDateMillis,
                    Prefs.getString("ref_user", "")!!
                )
            // The result of this request is delivered to the onboardUserResult observer set up in
            // onViewCreated.
            viewModel.viewModelScope.launch { OnboardUserCoroutine(viewModel, activity, request).execute() }

        }

        Prefs.edit().putString(
            "graduation_info",
            Gson().let {

                it.toJson(
                    GraduationInfo(
                        viewModel.selectedInstitute!!,
                        viewModel.graduationStatus!!
                    )
                )
            }
        ).apply()
    }

    fun updateFooterVisibility() {
        // A status whose value is null or empty counts as missing; for example, a status of ""
        // with an institute chosen still leaves the footer GONE.
        val hasStatus = !viewModel.graduationStatus?.value.isNullOrEmpty()
        val hasInstitute = viewModel.selectedInstitute != null

        binding.footer.visibility =
            if (hasStatus && hasInstitute) View.VISIBLE else View.GONE
    }


    /**
     * Resets the search area to its idle look: only the search icon is shown, and the list,
     * continue button, add-school prompt, result header and clear button are hidden.
     */
    fun showInitialSearchState() {

        val searchViewIconView = requireView().findViewById<AppCompatImageView>(R.id.empty_college_search_result_iv)
        val schoolListingView = requireView().findViewById<RecyclerView>(R.id.rv_institution_list)
        val submitButtonContainer = requireView().findViewById<ConstraintLayout>(R.id.continue_button_container)
        val notFoundPlaceholder = requireView().findViewById<ConstraintLayout>(R.id.addSchoolContainer)
        val resultText = requireView().findViewById<TextView>(R.id.searchResultHeader)
        val clearButton = requireView().findViewById<ImageView>(R.id.clearSearch)

        searchViewIconView.visibility = View.VISIBLE
        schoolListingView.visibility = View.GONE
        submitButtonContainer.visibility = View.GONE
        notFoundPlaceholder.visibility = View.GONE
        resultText.visibility = View.GONE
        clearButton.visibility = View.GONE
    }


    /**
     * Adding a new institute through the bottom sheet selects it and submits at once, so the
     * status must already be chosen by then.
     */
    val institutionSelectedListener =
        object : AddNewInstituteBottomsheet.NewInstituteAddedListener {
            override fun onInstituteAdded(institute: InstituteInfo) {
                saveInstitute(institute)
                submitOnboarding()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val root = inflater.inflate(R.layout.fragment_add_graduation_info, container, false)
        // The binding is assembled by hand from the inflated root, and its fields are used by the
        // click handlers in onViewCreated.
        binding = InputFormBinding(
            root as ConstraintLayout,
            root.findViewById(R.id.addSchoolContainer),
            root.findViewById(R.id.back_button),
            root.findViewById(R.id.clearSearch),
            root.findViewById(R.id.continue_button),
            root.findViewById(R.id.continue_button_container),
            root.findViewById(R.id.progressBar),
            root.findViewById(R.id.searchTextView)
        )
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // the stored selection is restored only once
        val stored = if (!AuthPrefs.graduationInfoRestored) {
            AuthPrefs.graduationInfoRestored = true
            Gson().fromJson(
                Prefs.getString("graduation_info", ""),
                GraduationInfo::class.java
            )
        } else {
            null
        }
        // A restored status and institute overwrite whatever the shared view model held.
        stored?.let {
            // restore graduation selection
            viewModel.graduationStatus = it.graduationStatus
            viewModel.selectedInstitute = it.institute
        }

        binding.icon.setOnClickListener {
            binding.input.text.clear()
            showInitialSearchState()
        }

        // The bottom sheet opens with the current query text, so the user can add an institute the
        // search did not find.
        binding.container.setOnClickListener {
            AddNewInstituteBottomsheet(binding.input.text.toString(), institutionSelectedListener)
                .show(childFragmentManager, null)
        }

        binding.title.setOnClickListener {
            submitOnboarding()
        }

        binding.avatar.setOnClickListener(ViewClickListener(this, 7))


        val searchTextView = requireView().findViewById<EditText>(R.id.searchTextView)
        // Every text change is sent into the flow, and awaitClose removes the watcher when the
        // view lifecycle scope cancels collection, so the listener does not outlive the view.
        callbackFlow {
            val watcher = searchTextView.doAfterTextChanged { trySend(it) }
            awaitClose { searchTextView.removeTextChangedListener(watcher) }
        }
            .map { it?.toString().orEmpty() }
            .debounce(400)
            .onEach { query -> searchInstitutes(query) }
            .launchIn(viewLifecycleOwner.lifecycleScope)

        // The IME search action skips the debounce, so the same query can be searched twice, once
        // here and once from the flow.
        requireView().findViewById<EditText>(R.id.searchTextView)
            .setOnEditorActionListener { textView, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchInstitutes(textView.text.toString())
                    true
                } else {
                    false
                }
            }

        // A saved club or a finished onboarding opens Home and closes onboarding.
        viewModel.clubDetailsResult.observe(viewLifecycleOwner, ResultObserver(this, 22))

        // These observers are bound to the view lifecycle, so results that arrive while the view
        // is gone are delivered when a new view observes again.
        viewModel.onboardUserResult.observe(viewLifecycleOwner, ResultDispatcher(this, 25))

        viewModel.institutionListResult.observe(viewLifecycleOwner, LiveDataObserverDispatcher(this, 22))

        // The field gets focus first, since showSoftInput only shows the keyboard for the view
        // that has focus.
        binding.input.requestFocus()
        ((binding.input.context.getSystemService(Context.INPUT_METHOD_SERVICE)) as InputMethodManager).showSoftInput(
            binding.input,
            InputMethodManager.SHOW_IMPLICIT
        )


        // The idle state is shown even when a selection was restored above, so the list stays
        // hidden until a search returns.
        showInitialSearchState()

        viewModel.selectedInstitute?.name?.let { initialName -> }


        // Only the layout manager is set here; the list stays hidden by showInitialSearchState.
        requireView().findViewById<RecyclerView>(R.id.rv_institution_list).layoutManager = LinearLayoutManager(requireContext())
    }

    /** Looks institutes up by name; the list lands in institutionListResult. */
    private fun searchInstitutes(query: String) {
        val activity = requireActivity()
        // The request runs in the view model scope, not the view lifecycle scope, and its result
        // arrives through institutionListResult instead of being returned here.
        viewModel.viewModelScope.launch { getInstituteList(viewModel, activity, query) }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}

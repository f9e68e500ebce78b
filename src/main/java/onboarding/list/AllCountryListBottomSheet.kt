/*
 * Builds one row per phone country code from libphonenumber's map of country calling codes to
 * region codes, names each row after its first region in the device's default locale, sorts the
 * rows by that name, marks the row whose code matches the selected country, and scrolls to it.
 * Tapping a row passes its Country to the selection listener and closes the sheet. Search text is
 * debounced by 400 ms, and each settled value goes to CountryFilterLambda for this sheet. The
 * cancel control closes the sheet without reporting any choice.
 */
package onboarding.list

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import gg.veldafen.android.R
import gg.veldafen.android.ui.onBoarding.PhoneNumberSignupFragment
import gg.veldafen.android.ui.onBoarding.bottomsheet.Country
import io.michaelrocks.libphonenumber.android.CountryCodeToRegionCodeMap
import kotlinx.android.synthetic.main.bottomsheet_all_country_list.*
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.transformLatest
import onboarding.OnboardingViewModel
import java.util.Locale

class AllCountryListBottomSheet() : BottomSheetDialogFragment() {

    /**
     * The selected country goes in the arguments, so a sheet the framework re-creates through the
     * no-argument constructor still has it. Such a sheet reports the choice to the phone step that
     * shows it, as that step's listener does.
     */
    constructor(selectedCountry: Country?, allCountryListItemSelector: CountrySelectionListener) : this() {
        arguments = bundleOf("selectedCountry" to selectedCountry)
        listener = allCountryListItemSelector
    }

    /**
     * Read from the arguments on every access, so the Country must survive being stored as a
     * Serializable; a null value leaves every row unmarked.
     */
    private val selectedCountry: Country? get() = requireArguments().getSerializable("selectedCountry") as Country?
    private var listener: CountrySelectionListener? = null
    /**
     * Resolved on each access, so the parent is only looked up when a row is tapped. Without a
     * listener from the constructor, the parent must be a PhoneNumberSignupFragment or the cast
     * throws.
     */
    private val allCountryListItemSelector: CountrySelectionListener
        get() = listener ?: onboarding.CountrySelectionListener(requireParentFragment() as PhoneNumberSignupFragment)

    interface CountrySelectionListener {
        fun onCountrySelected(country: Country)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.bottomsheet_all_country_list, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    var adapter: CountryListAdapter? = null
    private val viewModel: OnboardingViewModel by viewModels({ requireActivity() })
    /**
     * Filled in onViewCreated and handed to the adapter as its list.
     */
    val countries = arrayListOf<Country>()
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView = rv_country_list
        val context = requireContext()
        recyclerView.layoutManager = LinearLayoutManager(context)
        // Phone country code -> list of region codes
        val countryCodeToRegionCodeMap = CountryCodeToRegionCodeMap.getCountryCodeToRegionCodeMap()
        // Only the first region code of each entry is used, so a code shared by several regions
        // gives one row. For example, a key whose list is [A, B] gives a single row named after A.
        countryCodeToRegionCodeMap.entries.forEach {
            val country = Country(
                countryName = Locale("", it.value[0]).displayCountry,
                countryPhoneCode = it.key,
                countryNameCode = it.value[0]
            ).apply {
                // Matching is by phone code alone, and each code yields one row, so at most one
                // row is marked.
                if (this@apply.countryPhoneCode == selectedCountry?.countryPhoneCode) {
                    isSelected = true
                }
            }
            countries.add(country)
        }
        if (countries.size > 1){
            // compareValues uses natural String order, so the sort is case-sensitive and not
            // locale-aware.
            countries.sortWith { item1, item2 -> compareValues(item1.countryName, item2.countryName) }
        }

        // This is -1 when nothing matches, as with a null selection.
        val selectionIndex = countries.indexOfFirst {
            it.countryPhoneCode == selectedCountry?.countryPhoneCode
        }
        // A tap reports the chosen country and then dismisses the sheet.
        adapter = CountryListAdapter(requireContext(), countries, object : CountryListAdapter.ItemSelectedListener<Country> {
            override fun onItemSelected(data: Country) {
                allCountryListItemSelector.onCountrySelected(data)
                dismiss()
            }
        })
        rv_country_list.adapter = adapter
        rv_country_list.scrollToPosition(selectionIndex)
        searchTextView.run {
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
            }.debounce(400).transformLatest<CharSequence?, Unit> {
                CountryFilterLambda(this@AllCountryListBottomSheet)(it)
            }.launchIn(lifecycleScope)
        }

        // Closing here never calls the selection listener.
        cancelSearch.setOnClickListener {
            this.dismiss()
        }
    }


}

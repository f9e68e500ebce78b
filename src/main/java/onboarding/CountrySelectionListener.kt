/*
 * Reacts to a country picked from the country list bottom sheet by updating the phone signup
 * screen. It writes the dialling code into the code label, loads that country's flag into the flag
 * image, and records the choice on the fragment.
 */
package onboarding

import com.blongho.country_data.World
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import gg.veldafen.android.R
import gg.veldafen.android.ui.onBoarding.PhoneNumberSignupFragment
import gg.veldafen.android.ui.onBoarding.bottomsheet.Country
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import onboarding.list.AllCountryListBottomSheet

class CountrySelectionListener(val fragment: PhoneNumberSignupFragment) : AllCountryListBottomSheet.CountrySelectionListener {
    override fun onCountrySelected(country: Country) {
        // The label is only updated while the fragment has a view. The code is looked up by the
        // country's region code, so a lookup result of 44 shows as "+ 44".
        fragment.view?.findViewById<AppCompatTextView>(R.id.country_code_tv)?.let {
            it.text =
                "+ ${fragment.phoneNumberUtil?.getCountryCodeForRegion(country.countryNameCode)}"
        }
        Glide.with(fragment.requireContext())
            .load(World.getFlagOf(country.countryNameCode))
            .transform(CenterCrop(), RoundedCorners(40))
            .into(fragment.requireView().findViewById<ImageView>(R.id.country_flag_iv))
        // The choice is kept on the fragment itself; this listener holds no state of its own.
        fragment.selectedCountry = country
    }
}

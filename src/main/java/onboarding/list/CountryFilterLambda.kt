package onboarding.list

import gg.veldafen.android.ui.onBoarding.bottomsheet.Country

// Filters the bottom sheet's country list by the entered search text
class CountryFilterLambda(private val bottomSheet: AllCountryListBottomSheet) {

    suspend operator fun invoke(newText: CharSequence?) {
        // Filter the list of countries based on newText
        var filteredCountries = arrayListOf<Country>()
        // Matching is case-sensitive on either the name or the code. Null or blank text shows
        // every country, giving the adapter the bottom sheet's own list rather than a copy.
        if (newText != null && newText.isNotBlank()) {
            bottomSheet.countries.forEach { country ->
                if (country.countryName.contains(newText) ||
                    country.countryNameCode.contains(newText)) {
                    filteredCountries.add(country)
                }
            }
        } else {
            // If newText is null or blank, keep all countries
            filteredCountries = bottomSheet.countries
        }

        // Update the adapter with the filtered list
        bottomSheet.adapter?.run {
            countryList = filteredCountries
            notifyDataSetChanged()
        }
    }
}

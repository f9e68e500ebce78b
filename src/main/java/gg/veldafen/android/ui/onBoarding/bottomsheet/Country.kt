/*
 * Holds one country's name, numeric phone code, name code and whether it is currently selected.
 */
package gg.veldafen.android.ui.onBoarding.bottomsheet

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class Country(
    var countryName: String,
    var countryPhoneCode: Int,
    var countryNameCode: String,
    var isSelected: Boolean = false,
) : Serializable

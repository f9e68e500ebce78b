/*
 * Shows the user's saved KYC details read from shared preferences, where they are stored as JSON
 * under the key "kycDetails". In onViewCreated the back icon is wired to pop the navigation stack,
 * then the stored JSON is parsed with Gson into KYCInfo and its fields are written into the
 * layout's TextViews. The date of birth is reformatted for display first. A missing value or any
 * failure while parsing or binding shows a generic error toast instead.
 */
package gg.veldafen.streamer.ui.kyc.details

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.google.gson.Gson
import gg.veldafen.android.R
import gg.veldafen.streamer.BaseNavFragment
import gg.veldafen.streamer.ui.elveRel.gameSelect.KYCInfo
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kyc.KYCViewModel
import com.pixplicity.easyprefs.library.Prefs
class KYCDetailsFragment : BaseNavFragment() {
    private val viewModel: KYCViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_kyc_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.back_icon)
            .setOnClickListener { findNavController().popBackStack() }
        // Prefs must be built in the Application before this runs, otherwise this throws and the
        // fragment fails to start.
        val prefs = Prefs.getPreferences()
            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
        val kycStr = prefs.getString("kycDetails", "")
        // With no stored details the fields stay at their layout defaults and only the toast is
        // shown.
        if (kycStr.isNullOrEmpty()) {
            Toast.makeText(
                context, getString(R.string.something_went_wrong),
                Toast.LENGTH_SHORT
            ).show()
        } else {
            try {
                val kycInfo: KYCInfo = Gson().fromJson(kycStr, KYCInfo::class.java)
                val dobView = requireView().findViewById<TextView>(R.id.value_dob)
                // Keeps the leading date part of a timestamp, so "1990-05-17T00:00:00" becomes
                // "1990-05-17". A value shorter than 10 characters throws here, and the outer
                // catch then skips every field.
                var dob = kycInfo.dob.substring(0, 10)
                // Convert yyyy-MM-dd to dd/MM/yyyy, falling back to the raw value
                try {
                    val locale = Locale.ENGLISH
                    val originalFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd", locale)
                    val targetFormat: DateFormat = SimpleDateFormat("dd/MM/yyyy", locale)
                    // A slice that does not parse throws, and dob keeps the raw slice.
                    // "1990-05-17" becomes "17/05/1990".
                    val date: Date? = originalFormat.parse(dob)
                    dob = targetFormat.format(date!!)
                } catch (e: Exception) {
                    Log.e("UiUtil", "changeDateFormat: ", e)
                }
                dobView.text = dob
                requireView().findViewById<TextView>(R.id.value_bank)
                    .text = kycInfo.bankAccount
                requireView().findViewById<TextView>(R.id.value_ifsc)
                    .text = kycInfo.ifsc
                requireView().findViewById<TextView>(R.id.value_name)
                    .text = kycInfo.name
                requireView().findViewById<TextView>(R.id.value_phone)
                    .text = kycInfo.phone
                requireView().findViewById<TextView>(R.id.value_pan)
                    .text = kycInfo.pan
            } catch (ex: Exception) {
                Log.e("KYCDetailsFragment", "populateResponse: ", ex)
                Toast.makeText(
                    context, getString(R.string.something_went_wrong),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

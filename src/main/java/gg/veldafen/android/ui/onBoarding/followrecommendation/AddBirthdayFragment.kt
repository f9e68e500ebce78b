/*
 * Onboarding screen where the user picks a birth date, stored as epoch milliseconds in the
 * activity-scoped OnboardingViewModel's minimumBirthDateMillis. The date picker starts at whatever
 * value the view model already holds. Each change updates the label, enables Continue and
 * re-parses the date into milliseconds. Continue opens the graduation-info screen. While
 * AuthPrefs.birthdayInfoChecked is still false, a non-zero "birthday_info" long read from
 * preferences is loaded into the view model and the screen is skipped straight to that next step.
 */
package gg.veldafen.android.ui.onBoarding.followrecommendation

import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.binding.AddBirthdayBinding
import com.pixplicity.easyprefs.library.Prefs
import app.util2.AuthPrefs
import app.util2.formatDate
import app.signin2.SignInDialog
import gg.veldafen.android.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale
import onboarding.OnboardingViewModel

class AddBirthdayFragment : Fragment() {
    private lateinit var binding: AddBirthdayBinding
    private val cache = LinkedHashMap<Int, View>()
    /**
     * Scoped to the activity, so every fragment in the same activity reads and writes the same
     * birth date.
     */
    private val viewModelLazy: OnboardingViewModel by viewModels(ownerProducer = { requireActivity() })
    val viewModel: OnboardingViewModel get() = viewModelLazy
    private val dateChangeListener: DatePicker.OnDateChangedListener =
        DatePicker.OnDateChangedListener { _, year, monthOfYear, dayOfMonth ->
            binding.selectedBirthDate.text =
                formatDate(year, monthOfYear, dayOfMonth)
            binding.continueButton.isEnabled = true

            // The date is formatted, given a fixed ", 12:30 AM" time and parsed back in the US
            // locale. For example, "05 Mar 2000, 12:30 AM" becomes 00:30 local time on that day.
            // If the month-name pattern throws, the numeric-month pattern is tried instead, and a
            // null parse result stores 0.
            viewModelLazy.minimumBirthDateMillis = SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.US).let {
                try {
                    it.parse(
                        formatDate(
                            year,
                            monthOfYear,
                            dayOfMonth
                        ).plus(", 12:30 AM")
                    )?.time ?: 0L
                } catch (pe: java.lang.Exception) {
                    SimpleDateFormat("dd MM yyyy, hh:mm a", Locale.US).parse(
                        formatDate(
                            year,
                            monthOfYear,
                            dayOfMonth
                        ).plus(", 12:30 AM")
                    )?.time ?: 0L
                }
            }
        }


    private companion object {
        private const val DEFAULT_INT = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        AddBirthdayBinding.inflate(inflater).apply { binding = this }.root

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val calendar = Calendar.getInstance().apply {
            // Drops sub-second precision before seeding the picker, so 1234567 ms becomes 1234000
            // ms.
            time = Date((viewModelLazy.minimumBirthDateMillis / 1000) * 1000)
        }
        // The custom background is applied only on API levels strictly above O.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            binding.background.setBackgroundResource(R.drawable.add_birthday_background)
        }
        val year = calendar[Calendar.YEAR]
        val month = calendar[Calendar.MONTH]
        val day = calendar[Calendar.DAY_OF_MONTH]
        binding.selectedBirthDate.text = formatDate(year, month, day)
        binding.continueButton.isEnabled = true
        binding.datePicker.init(year, month, day, dateChangeListener)
        // The earliest selectable date is exactly 100 years before now.
        val c = Calendar.getInstance()
        c.time = Date()
        c.add(Calendar.YEAR, -100)
        binding.datePicker.minDate = c.time.time

        // The latest selectable date is 13 years before now, so only users aged at least 13 can
        // pick a date.
        Calendar.getInstance().run {
            time = Date()
            add(Calendar.YEAR, -13)
            time.time
        }.let {
            binding.datePicker.maxDate = it
        }

        // Signed-in users cannot go back and are not offered the existing-user login link.
        if (AuthPrefs.isAuthenticated) {
            binding.backButton.visibility = View.GONE
            binding.loginFlow.visibility = View.GONE
        }
        val termsAndPrivacy = SpannableString(getString(R.string.existing_user_text))
        try {
            val underlineText = getString(R.string.existing_user_underline_text)
            // If the underline text is not found, indexOf returns -1, setSpan throws, and the
            // catch leaves the text shown without an underline.
            val startIndex =
                termsAndPrivacy.indexOf(underlineText, 0, ignoreCase = true)
            termsAndPrivacy.setSpan(
                UnderlineSpan(),
                startIndex, startIndex + underlineText.length,
                0
            )
        } catch (e: Exception) {
        }
        binding.loginFlow.text = termsAndPrivacy
        binding.backButton.setOnClickListener { findNavController().popBackStack() }
        binding.continueButton.setOnClickListener {
            findNavController().navigate(R.id.addGraduationInfoFragment)
        }
        binding.loginFlow.setOnClickListener {
            SignInDialog(requireActivity()).showDialog(false)
        }
        // The stored birthday is only picked up once per process
        if (!AuthPrefs.birthdayInfoChecked) {
            // The flag is set before preferences are read, so the auto-skip is attempted at most
            // once, even when navigation below fails.
            AuthPrefs.birthdayInfoChecked = true
            val prefs = Prefs.getPreferences()
                ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
            prefs.getLong("birthday_info", 0).let {
                // A stored 0 means no birthday, so no auto-skip happens. Non-zero values are
                // truncated to whole seconds, as for the picker.
                if (it != DEFAULT_INT.toLong()) it.let {
                    Date(
                        it / 1000 * 1000
                    )
                } else null
            }
        } else {
            null
        }?.let {
            viewModelLazy.minimumBirthDateMillis = it.time
            // Navigation can throw if the destination is not reachable from the current graph
            // location. In that case the error is only logged and the user stays on this screen.
            try {
                findNavController()
                    .navigate(R.id.addGraduationInfoFragment, null)
            } catch (e: java.lang.Exception) {
                Log.e("gg.veldafen.android.ui.onBoarding.followrecommendation.AddBirthdayFragment", "onViewCreated: ", e)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        cache.clear()
    }
}

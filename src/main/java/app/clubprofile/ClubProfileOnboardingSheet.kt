/*
 * Shows the club-profile onboarding layout in a bottom sheet with the BottomSheetDialog style, and
 * dismisses the sheet when the done button is tapped. Views are found through a cache that is
 * filled on first lookup and cleared in onDestroyView, so a recreated view never gets views from
 * the destroyed hierarchy.
 */
package app.clubprofile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import gg.veldafen.android.R

import java.util.LinkedHashMap

class ClubProfileOnboardingSheet : BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate, before the dialog is built, so that the sheet uses it.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.bottomsheet_club_profile_onboarding, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (findCachedViewById(R.id.done_button) as TextView).setOnClickListener {
            dismiss()
        }
    }

    // Views looked up on the fragment's root view, kept until the view is destroyed
    private val viewCache = LinkedHashMap<Int, View>()

    private fun findCachedViewById(id: Int): View? {
        var cached = viewCache[id]
        if (cached == null) {
            // This gives null before a view exists or after it is gone; null results are not
            // stored, so a later call looks again.
            cached = this.view?.findViewById(id)
            if (cached != null) {
                viewCache[id] = cached
            }
        }
        return cached
    }
}

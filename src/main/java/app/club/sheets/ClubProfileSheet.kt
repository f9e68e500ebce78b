/*
 * Bottom sheet that lists the user's clubs from `AuthPrefsUtil.getMyClubs()` and marks the club
 * whose id was passed in. Picking a different club does four things: the parent
 * `ClubDetailsFragment` loads it, it is stored in `Prefs` as the primary club, a floating
 * notification is shown, and the sheet closes. A null pick keeps the sheet open and only redraws
 * the list. The adapter reports picks back through `onClubChecked`.
 */
package app.club.sheets

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import app.club.nav.ClubSelectionAdapter
import com.pixplicity.easyprefs.library.Prefs
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dravaro.ui.club.ClubDetailsFragment
import gg.veldafen.android.R
import gg.veldafen.auth.network.data.MyClubInfo
import gg.veldafen.auth.util.AuthPrefsUtil
import kotlinx.android.synthetic.main.bottomsheet_club_profile.*

class ClubProfileSheet(): BottomSheetDialogFragment() {

    /** The club id is kept in the arguments, so a sheet the framework re-creates still has it. */
    constructor(selectedClubId: String?) : this() {
        arguments = bundleOf("selectedClubId" to selectedClubId)
    }

    // Read from the arguments on each access. `requireArguments()` throws if the no-argument
    // constructor was used and no arguments were set. The value itself may be null.
    private val selectedClubId: String? get() = requireArguments().getString("selectedClubId")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.TurnipTransparentBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.bottomsheet_club_profile, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        close_button.setOnClickListener {
            // Allows the close button to work even after the state has been saved.
            dismissAllowingStateLoss()
        }
        // Only the first sentence is wrapped in `<b>`. `Html.fromHtml` turns that tag into bold
        // text.
        val textToDisplay = "<b>" + getString(R.string.want_to_create_new_club) +"</b>" + " " + getString(R.string.drop_us_a_mail)
        val result = Html.fromHtml(textToDisplay)
        disclaimer.text = result
        // The adapter is kept in a field so `onClubChecked` can redraw it later.
        clubsAdapter = ClubSelectionAdapter(requireContext(), selectedClubId, AuthPrefsUtil.getMyClubs(), ::onClubChecked)
        clubs_list.layoutManager = LinearLayoutManager(requireContext())
        clubs_list.adapter = clubsAdapter
    }

    // Switches the parent screen and the stored primary club to the picked club.
    private fun onClubChecked(clubInfo: MyClubInfo?) {
        // A null pick comes from the adapter. It redraws every row and does not close the sheet.
        if (clubInfo != null) {
            // Picking the club that is already selected skips the reload and the prefs writes, but
            // still closes the sheet.
            if (selectedClubId != clubInfo._id) {
                (parentFragment as? ClubDetailsFragment)?.let { frag ->
                    frag.clubIdOverride = clubInfo._id
                    // The override is set before the load is requested, so the parent knows which
                    // club it is now showing.
                    frag.profileViewModel.getClubDetails(clubInfo._id)
                    // Writes every stored primary-club field together, including the Agora uid as
                    // an int.
                    Prefs.putString("primary_club", clubInfo._id)
                    Prefs.putString("primary_club_name", clubInfo.name)
                    Prefs.putString("primary_club_handle", clubInfo.username)
                    Prefs.putString("primary_club_thumbnail", clubInfo.thumbnailUrl)
                    Prefs.putString("primary_club_token", clubInfo.clubToken)
                    Prefs.putInt("agoraUid", clubInfo.agoraUid)
                    val message = frag.getString(R.string.club_switched_notification, clubInfo.name)
                    frag.showFloatingNotification(message)
                }
            }
            // Closes the sheet even when the parent is not a `ClubDetailsFragment`.
            dismiss()
        } else {
            clubsAdapter?.notifyDataSetChanged()
        }
    }

    // Stays null until `onViewCreated`, so the refresh above uses a null-safe call.
    private var clubsAdapter: ClubSelectionAdapter? = null
}

/*
 * Routes a view click to one of many screen actions, chosen by an integer code fixed at
 * construction, with the target object cast to the type that code expects. Each screen registers
 * an instance with itself, a view holder or a lazy value as the target, together with its own
 * code. onClick switches on that code, casts the target and then either dismisses a sheet, pops
 * navigation, forwards to a listener or view model, or starts an editor or follow-up sheet. A code
 * paired with the wrong target type throws ClassCastException at click time, and any code outside
 * 0 to 28 falls through to the report-sheet branch.
 */
package app.observers

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import app.creator.overlay.AddPickFriendDialog
import app.creator.overlay.CoverSelectionFragment
import app.creator.overlay.NoTagsWarningDialog
import app.creator.overlay.StickerPickerFragment
import com.example.turnip_media_creator.view.activity.CustomOverlayZapActivity
import com.example.turnip_media_creator.view.activity.CustomPhotoEditorActivity
import com.example.turnip_media_creator.view.activity.MediaCreatorActivity
import com.google.android.material.textfield.TextInputEditText
import com.dravaro.network.data.clubsettings.UpdateClubDetailsRequest
import com.dravaro.network.data.donation.SendDonationRequest
import com.dravaro.network.data.roomdetails.ItemType
import com.dravaro.network.reportUser.ReportUserRequest
import com.dravaro.ui.club.ClubDetailsFragment
import com.dravaro.ui.club.ProfilePictureFragment
import com.dravaro.ui.club.setting.ClubMembersFragment
import com.dravaro.ui.club.setting.ClubSettingsFragment
import com.dravaro.ui.inAppNotifications.InAppNotificationsFragment
import com.dravaro.ui.profile.search.ProfileSearchFragment
import com.dravaro.ui.room.chat.RoomChatFragment
import com.dravaro.ui.room.donation.DonationItems
import com.dravaro.ui.room.donation.SendDonationFragment
import com.dravaro.ui.room.polls.RoomAllPollsFragment
import com.dravaro.ui.room.registration.RoomRegistrationFragment
import com.dravaro.util.AudioRoomCommonUtils
import com.skydoves.balloon.Balloon
import gg.veldafen.android.R
import roommembers.AudioChannelHost as RoomAudioLobbyFragment
import app.donation3.DonationParticipantsFragment
import app.bottomsheet.ChatMessageSheet
import app.bottomsheet.DonationListSheet
import app.bottomsheet.EnterPrizeAmountDialog
import app.bottomsheet.InfoBottomSheet
import app.bottomsheet.MemberOptionsSheet
import app.bottomsheet.RoomInfoSheet
import app.bottomsheet.RoomSwitchSheet
import app.note.RemovePinnedNoteSheet
import app.note.AddNoteSheet
import app.club.sheets.ClubProfileSheet
import app.club.dialog.ClubDetailsOptionsSheet
import app.analytics.SwitchPublicBottomSheet
import app.auditlog.FetchNextViewHolder
import app.dialogs.ConfirmActionSheet
import app.inappnotifications.FollowRequestGroupViewHolder
import app.notice.NoticeBottomSheet
import ui.RoomUserReportFragment as ReportUserRoomFragment
import ui.ReportSheet as ReportUserSheet
import analytics.PermissionUtils
import kotlinx.coroutines.launch
import ly.img.android.pesdk.ui.activity.PhotoEditorBuilder
import ly.img.android.serializer._3.IMGLYFileReader
import java.io.IOException

/**
 * Click listener that runs the action selected by [type] on [target].
 */
class ActionClickListener(val target: Any, val type: Int) : View.OnClickListener
{
    override fun onClick(p0: View?) {

        // The code never changes after construction, so one listener always performs the same
        // action for every click.
        when(type)
        {
            // The listener is told about the cancel while the sheet is still attached, and only
            // then is the sheet dismissed.
            0 -> {
                val i=target as SelectRemoveOptionSheet
                i.listener.onCancel()
                i.dismiss()

            }
            1->{
                val i=target as AddPickFriendDialog
                i.dismiss()
            }
            2->{
                val i=target as CoverSelectionFragment

                // Finishing the host activity closes the whole cover-selection flow, not just this
                // fragment.
                i.requireActivity().finish()
            }
            3->{
                val i=target as NoTagsWarningDialog
                // Both host checks run in turn, and at most one cast succeeds. For either editor
                // activity the code rebuilds the editor settings, loads any saved serialization
                // into them and reopens the editor; the dialog is then dismissed in every case.
                val activity = i.activity as? CustomOverlayZapActivity
                if (activity != null) {
                    val result = activity.editorResult
                    // editorResult and outputFile must already be set when this dialog is clicked,
                    // because the !! operators throw NullPointerException otherwise.
                    val sourceUri = result!!.sourceUri
                    val overlays = activity.overlayFilters ?: emptyArray()
                    val settingsList = activity.buildSettings(sourceUri, overlays)
                    val outputFile = activity.outputFile!!
                    // A missing file or an IOException is only logged, and the editor still opens
                    // with the freshly built settings, so the flow continues without the saved
                    // state.
                    if (outputFile.exists()) {
                        try {
                            val fileReader = IMGLYFileReader(settingsList)
                            fileReader.readJson(activity.outputFile!!)
                        } catch (e: IOException) {
                            Log.d(
                                "MediaCreatorActivity",
                                "onActionClicked:Error reading serialisation"
                            )
                        }
                    } else {
                        Log.d(
                            "MediaCreatorActivity",
                            "onActionClicked: Serialisation file not found"
                        )
                    }
                    // Request code 2 is the value the activity's result handling receives when the
                    // editor returns.
                    PhotoEditorBuilder(activity, CustomPhotoEditorActivity::class.java)
                        .setSettingsList(settingsList)
                        .startActivityForResult(activity, 2)
                    // The settings list is released only after startActivityForResult has been
                    // given it.
                    settingsList.release()
                }
                val activity_1 = i.activity as? MediaCreatorActivity
                if (activity_1 != null) {
                    val result = activity_1.editorResult
                    val sourceUri = result!!.sourceUri
                    // A missing audio id or fallback id is passed on as an empty string rather
                    // than null.
                    val settingsList = activity_1.buildSettings(
                        sourceUri,
                        activity_1.zapAudioId ?: "",
                        activity_1.zapIdFallback ?: "",
                        activity_1.overlays
                    )
                    val outputFile = activity_1.outputFile!!
                    if (outputFile.exists()) {
                        try {
                            val fileReader = IMGLYFileReader(settingsList)
                            fileReader.readJson(activity_1.outputFile!!)
                        } catch (e: IOException) {
                            Log.d(
                                "MediaCreatorActivity",
                                "onActionClicked:Error reading serialisation"
                            )
                        }
                    } else {
                        Log.d(
                            "MediaCreatorActivity",
                            "onActionClicked: Serialisation file not found"
                        )
                    }
                    // This host opens the editor through its own launchEditor method, with false
                    // as the second argument, instead of through the builder call used above.
                    activity_1.launchEditor(settingsList, false)
                }
                i.dismiss()
            }
            4->{
                val i=target as StickerPickerFragment

                // Selects the sticker tab and deselects image search, then chooses the visible
                // sticker container from whether the search box is empty.
                i.requireView().findViewById<TextView>(R.id.stickers_button).isSelected = true
                i.requireView().findViewById<TextView>(R.id.image_search_button).isSelected = false

                if (i.requireView().findViewById<EditText>(R.id.searchTextView).text.isNullOrEmpty()) {
                    i.requireView().findViewById<ConstraintLayout>(R.id.sticker_container).visibility = View.VISIBLE
                    i.requireView().findViewById<ScrollView>(R.id.searched_sticker_container).visibility = View.GONE
                } else {
                    i.requireView().findViewById<ScrollView>(R.id.searched_sticker_container).visibility = View.VISIBLE
                    i.requireView().findViewById<ConstraintLayout>(R.id.sticker_container).visibility = View.GONE

                }
                // The image search container is hidden whatever the search text is.
                i.requireView().findViewById<ConstraintLayout>(R.id.image_search_container).visibility = View.GONE

                // An empty query clears the search and returns before any request is made.
                if (i.requireView().findViewById<EditText>(R.id.searchTextView).text.isNullOrEmpty()) {
                    i.clearSearch()
                }

                if (i.requireView().findViewById<EditText>(R.id.searchTextView).text.isNullOrEmpty()) {
                    return
                }

                // The text is trimmed before searching, so "  cat " is sent as "cat".
                i.searchViewModel.searchStickers(i.requireView().findViewById<EditText>(R.id.searchTextView).text.toString().trim())
            }
            5->{
                val i=target as FetchNextViewHolder
                // Asks the holder's listener to load the next page.
                i.listener.onFetchNext()
            }
            6->{
                val i=target as MemberOptionsSheet
                AudioRoomCommonUtils.isAdminRole(i.member?.role)
                val roomlobby_screen = i.parentFragment as? RoomAudioLobbyFragment
                if (roomlobby_screen != null) {
                    val member_id = i.member?.id ?: ""
                    // Toggles the member's role: a member whose role counts as admin is sent
                    // "user", and any other member is sent "admin". A null member produces an
                    // empty id.
                    val isAdmin = !AudioRoomCommonUtils.isAdminRole(i.member?.role)
                    val roomId = roomlobby_screen.roomInfo?.club?._id
                    // The role update is sent only when the parent is the audio lobby and its room
                    // info carries a club id; the sheet is dismissed either way.
                    if (roomId != null) {
                        roomlobby_screen.roomViewModel.updateRole(
                            roomId,
                            member_id,
                            UpdateClubDetailsRequest(if (isAdmin) "admin" else "user"),
                            roomlobby_screen.requireContext()
                        )
                    }
                }
                i.dismiss()
            }
            7->{
                val i=target as ChatMessageSheet

                // A null listener skips the callback, but the sheet still closes.
                i.listener?.onMoreAction(i.message)
                i.dismiss()
            }
            8->{
                val i=target as InfoBottomSheet
                i.dismiss()
            }
            9->{
                val i=target as EnterPrizeAmountDialog

                // The entered text is forwarded only when it is non-empty; the dialog closes
                // either way, so an empty entry behaves like a cancel.
                val phone = i.requireView().findViewById<TextInputEditText>(R.id.price_et).text
                if (!phone.isNullOrEmpty()) {
                    i.listener?.onPriceEntered(i.requireView().findViewById<TextInputEditText>(R.id.price_et).text.toString())
                }

                i.dismiss()

            }
            10->{
                val i=target as RoomInfoSheet
                // Switches the pager to index 1, its second page, and leaves the sheet open.
                i.requireView().findViewById<ViewPager2>(R.id.viewPager).currentItem = 1
            }
            11-> {
                val i=target as RoomSwitchSheet
                val vm = i.viewModel
                // The callbacks receive the view model only when it exists; the sheet is dismissed
                // in both cases.
                if (vm != null) {
                    val cb = i.callbacks
                    cb?.onResult(vm)
                }
                i.dismiss()
            }
            12->{
                val i=target as ConfirmActionSheet

                i.listener?.onConfirmed()
                i.dismiss()
            }
            13->{
                val i=target as ProfilePictureFragment
                i.findNavController().popBackStack()
            }
            14->{
                val i=target as ClubProfileSheet
                i.dismiss()
            }
            15->{
                val i=target as ClubDetailsOptionsSheet
                // Club members open through the parent club details fragment with true as the
                // argument. With any other parent nothing opens, but the sheet is still dismissed.
                val clubFragment = i.parentFragment as? ClubDetailsFragment
                clubFragment?.openClubMembers(true)
                i.dismiss()
            }
            16->{
                val i=target as ClubMembersFragment
                i.findNavController().popBackStack()
            }
            17->{
                val i=target as ClubSettingsFragment

                i.showInterestPicker()
            }
            18->{
                val i=target as FollowRequestGroupViewHolder
                i.actionListener?.openFollowRequests()
            }
            19->{
                val i=target as InAppNotificationsFragment
                // Asks for notification permission only on Android 13 (TIRAMISU) and later, where
                // POST_NOTIFICATIONS is a runtime permission. It also requires that the permission
                // utility allows asking and that the permission is not already granted. The
                // fragment's result handling receives request code 34.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && PermissionUtils.canAskPermissions()) {
                    if (!PermissionUtils.hasPermissions(
                            i.requireContext(),
                            listOf(Manifest.permission.POST_NOTIFICATIONS)
                        )
                    ) {
                        PermissionUtils.requestPermissions(
                            i,
                            listOf(Manifest.permission.POST_NOTIFICATIONS),
                            34
                        )
                    }
                }

            }
            20->{
                @Suppress("UNCHECKED_CAST")
                val roomOnboardingCoachmark=target as Lazy<Balloon?>
                roomOnboardingCoachmark.value?.dismiss()
            }
            21->{
                val i=target as ProfileSearchFragment
                i.clearSearch()
            }
            22->{
                val i=target as SwitchPublicBottomSheet
                i.dismiss()
            }
            23->{
                val i=target as RoomChatFragment
                // The activated state of the pin icon picks the sheet: when it is activated, the
                // sheet for removing the pinned note opens; otherwise the add-note sheet opens
                // with a null argument.
                if (i.requireView().findViewById<ImageView>(R.id.pin_place).isActivated) {
                    RemovePinnedNoteSheet().show(i.childFragmentManager, "remove_host_note_bottomSheet")
                } else {
                    AddNoteSheet(null).show(i.childFragmentManager, "room_host_note_bottomSheet")
                }
            }
            24->{
                val i=target as DonationParticipantsFragment
                // Only registration items whose type equals the donation type value are copied
                // into parcelable DonationItems. For example, three registration items of which
                // one is a donation yield a one-element list.
                val items = arrayListOf<DonationItems>()
                val roomInfo = i.roomInfo
                if (roomInfo != null) {
                    val regDetails = roomInfo.registrationDetails
                    if(regDetails!=null) {
                        for (item in regDetails) {
                            if (item.type == ItemType.DONATION.value) {

                                val donationItem = DonationItems(
                                    item._id,
                                    item.imageUrlApp,
                                    item.price,
                                    item.totalInventory,
                                    item.inventoryBought,
                                    item.limitedInventory
                                )
                                items.add(donationItem)

                            }

                        }
                    }
                    // The list sheet opens even when no donation items were found, as long as
                    // roomInfo exists; a null roomInfo shows nothing. It is shown under this
                    // fragment's own tag.
                    DonationListSheet().apply {
                        arguments = Bundle().apply {
                            putParcelableArrayList("all_donation_item", items)
                        }
                    }.show(i.childFragmentManager, i.tag)
                }
            }
            25->{
                val i=target as SendDonationFragment

                // Without a donation item, no request is made.
                val item = i.donationItem
                if (item != null) {

                    // The view model requests the donation for this item in its own scope.
                    i.viewModel.fetchDonationHash(item._id)
                }
            }
            26->{
                val i=target as NoticeBottomSheet
                i.dismiss()
            }
            27->{
                val i=target as RoomAllPollsFragment
                i.findNavController().popBackStack()
            }
            28->{
                val i=target as RoomRegistrationFragment
                i.submitRegistration()
            }
            else->{
                // Any code other than 0 through 28 lands here and treats the target as the report
                // sheet.
                val i=target as ReportUserSheet
                val message = i.requireView().findViewById<TextInputEditText>(R.id.report_desc).text.toString()
                // An empty description does nothing and leaves the sheet open. A non-empty one
                // always dismisses the sheet, whether or not the report screen could be opened.
                if(message != ""){
                    //report user

                    val bundle = i.arguments
                    // The reported member id comes from the sheet's arguments under
                    // "AUDIO_SOURCE". The report screen opens only when that id exists, the parent
                    // is the audio lobby and the lobby's room info has an id.
                    val member_id = bundle?.getString("AUDIO_SOURCE")
                    if(member_id != null){
                        val audioLobby = i.parentFragment
                        val roomAudioLobby = audioLobby as? RoomAudioLobbyFragment
                        if(roomAudioLobby != null){
                            val reportRequest = ReportUserRequest(message)

                            val roomId = roomAudioLobby.roomInfo?._id
                            if(roomId != null){
                                // The room id, the member id and the parcelable report request go
                                // to the report fragment. It is shown in the lobby's child
                                // fragment manager, so it belongs to the lobby rather than to the
                                // sheet that is closing.
                                val reportUserRoomFragment = ReportUserRoomFragment()
                                val bundle = Bundle()
                                bundle.putString("rooom_id", roomId)
                                bundle.putString("member_id", member_id)
                                bundle.putParcelable("report_user_request", reportRequest)
                                reportUserRoomFragment.arguments = bundle
                                reportUserRoomFragment.show(roomAudioLobby.childFragmentManager, roomAudioLobby.tag)
                            }
                        }
                    }
                    i.dismiss()
                }

            }
        }


    }
}

/*
 * Runs one of many click actions, chosen by the integer kind fixed at construction and applied to
 * target, the object that owns that action. One listener class serves view holders, sheets,
 * dialogs, fragments and plain views. The caller must pair each kind with a target of the matching
 * type, because every branch casts target unchecked and a mismatch throws ClassCastException on
 * click. Many branches hand the action to a parent or listener and then dismiss the target. Any
 * kind without its own branch falls through to the player sync request.
 */
package app.tagging

import android.content.Context
import androidx.navigation.fragment.findNavController
import android.content.Intent
import android.hardware.camera2.CameraCharacteristics
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.TextView
import app.bottomsheet.AudioChannelSheet
import app.bottomsheet.AudioRoute
import app.bottomsheet.ChatMessageSheet
import app.bottomsheet.ClubInfoSheet
import app.bottomsheet.ConfirmEndClubDialog
import app.bottomsheet.ConfirmationDialog
import app.bottomsheet.MemberOptionsDialog
import app.bottomsheet.MemberOptionsSheet
import app.bottomsheet.RoomEndedSheet
import app.bottomsheet.RoomMoreOptionsSheet
import app.club.AdminInfoFragment
import app.club.dialog.ClubDetailsOptionsSheet
import app.club.sheets.ClubNotificationsSheet
import app.creator.overlay.CameraCaptureFragment
import app.creator.overlay.IdentifyUserFragment
import app.interest.AllInterestListDialogFragment
import app.note.RemovePinnedNoteSheet
import app.observers.SearchProfileForTagBottomSheet
import app.parcel.BundleHelpers
import app.player.PlayerSyncController
import ui.createroom.CreateNewRoomDialogFragment
import app.share.ShareRoomSheet
import app.ui.fragments.AddOrEditRoomInfoFragment
import app.ui.fragments.RoomInfoSheet
import com.example.turnip_media_creator.view.customTool.MentionToolPanel
import com.google.android.material.textfield.TextInputEditText
import com.dravaro.network.data.clubsettings.NotificationType
import com.dravaro.network.data.editroom.AddOrEditRoomInfo
import com.dravaro.network.data.editroom.EditRoomInfoRequest
import com.dravaro.network.data.roomdetails.RoomDetails
import com.dravaro.ui.club.ClubDetailsFragment
import com.dravaro.ui.club.setting.ClubSettingsFragment
import com.dravaro.ui.profile.search.ProfileSearchFragment
import com.dravaro.ui.profile.search.ViewAllProfileSearchFragment
import com.dravaro.ui.room.chat.RoomChatFragment
import com.dravaro.ui.room.container.RoomDetailsContainerFragment
import com.dravaro.ui.room.polls.CreatePollsFragment
import com.dravaro.ui.widget.bannerView.TurnipBannerView
import gg.veldafen.android.R
import gg.veldafen.android.ui.home.HomeActivity
import roommembers.AudioChannelHost
import rooms.dialog.LeaveRoomDialog
import ui.ReportSheet

/**
 * Both the receiver and the branch selector are fixed for the life of the listener, so one
 * instance always performs the same action.
 */
class ClickDispatcher(val target: Any?, val kind: Int) : View.OnClickListener {
    /**
     * The clicked view is ignored; every branch acts only on target.
     */
    override fun onClick(view: View?) {
        when (kind) {
            // Forwards the click to the holder's listener, so the holder itself needs no click
            // handling.
            0 -> (target as ImageViewHolder).listener.onImageClick()
            1 -> (target as SearchProfileForTagBottomSheet).dismiss()
            2 -> (target as MentionToolPanel).activity.onBackPressed()
            // Swaps between the back and front lens, then tears down and reopens the camera with
            // the new lens.
            3 -> with(target as CameraCaptureFragment) {
                // A lens value that is neither back nor front is left as it is, so the camera
                // reopens with that same lens.
                if (lensFacing == CameraCharacteristics.LENS_FACING_BACK) {
                    lensFacing = CameraCharacteristics.LENS_FACING_FRONT
                } else if (lensFacing == CameraCharacteristics.LENS_FACING_FRONT) {
                    lensFacing = CameraCharacteristics.LENS_FACING_BACK
                }
                // The old device and image reader are closed and cleared before openCamera, so no
                // old handles remain when the camera reopens.
                cameraDevice?.close()
                cameraDevice = null
                imageReader?.close()
                imageReader = null
                // Takes the texture view's present width and height, so the preview view must
                // already be laid out.
                openCamera(
                    binding.textureView.width,
                    binding.textureView.height,
                )
            }
            // When the fragment has no activity, the click does nothing.
            4 -> (target as IdentifyUserFragment).activity?.let { it.onBackPressed() }
            5 -> with(target as AllInterestListDialogFragment) {
                // Pushes each original item back into the adapter, then reports pendingSelection
                // to the listener before closing.
                originalItems.forEach { item ->
                    interestAdapter?.updateInterest(item)
                }
                selectionListener?.onSelectionDone(pendingSelection)
                dismiss()
            }
            6 -> (target as MemberOptionsSheet).apply {
                // Removal is requested only when the parent is an AudioChannelHost that has room
                // info.
                val host = parentFragment as? AudioChannelHost
                if (host != null) {
                    val targetId = member?.id ?: ""
                    host.roomInfo?.let { roomInfo ->
                        host.roomViewModel.removeMember(host.requireContext(), roomInfo._id, targetId)
                    }
                }

                // The sheet closes whether or not a removal was requested.
                dismiss()
            }
            7 -> (target as AudioChannelSheet).apply {
                // Picks the phone route without closing the sheet.
                selectRoute(AudioRoute.PHONE)
            }
            8 -> (target as ChatMessageSheet).apply {
                // Passes the message text, which may be null, to the listener before the sheet
                // closes.
                listener?.onCopy(message?.message)
                dismiss()
            }
            9 -> (target as MemberOptionsDialog).apply {
                // Follows the same pattern as kind 6, but the parent must be a RoomChatFragment,
                // the id comes from the message sender and the call is joinRoom.
                val host = parentFragment as? RoomChatFragment
                if (host != null) {
                    val targetId = message?.senderId ?: ""
                    host.roomInfo?.let { roomInfo ->
                        host.roomViewModel.joinRoom(host.requireContext(), roomInfo._id, targetId)
                    }
                }

                dismiss()
            }
            10 -> (target as ConfirmationDialog).apply {
                // The listener hears the cancel before the dialog goes away.
                listener?.onCancel()
                dismiss()
            }
            11 -> (target as RoomEndedSheet).apply {
                dismiss()
            }
            12 -> (target as RoomMoreOptionsSheet).apply {
                run {
                    // Builds the confirmation text from four string resources, in the order the
                    // data class takes them.
                    val dialogData = ConfirmationDialog.ConfirmationDialogData(
                        resources.getString(R.string.end_registration_with_elipses_text),
                        resources.getString(R.string.end_registration_desc_text),
                        resources.getString(R.string.end_now_text),
                        resources.getString(R.string.cancel_text)
                    )
                    val dialog = ConfirmationDialog()
                    // Makes this sheet the dialog's listener, so the user's choice comes back to
                    // it.
                    dialog.listener = this@apply
                    // Stores the data in the dialog's arguments under the dialog's own key.
                    dialog.arguments = Bundle().apply { putParcelable(dialog.argumentKey, dialogData) }
                    // Shows the dialog in this sheet's child fragment manager, reusing the sheet's
                    // tag.
                    dialog.show(
                        childFragmentManager,
                        tag
                    )
                }
            }
            13 -> (target as ClubInfoSheet).apply {
                dismiss()
            }
            14 -> (target as CreateNewRoomDialogFragment).apply {
                // Clears the title field and hides the soft keyboard through the fragment view's
                // window token, then dismisses.
                requireView().findViewById<TextInputEditText>(R.id.roomTitleTv).setText("")
                this.view?.let { fragmentView ->
                    val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(fragmentView.windowToken, 0)
                }
                dismiss()
            }
            15 -> (target as ClubNotificationsSheet).apply {
                // Sets the "sometimes" level, redraws the shown choice, then closes after a delay
                // rather than at once.
                selection = NotificationType.sometimes
                updateSelection()
                dismissDelayed()
            }
            16 -> (target as ClubDetailsOptionsSheet).apply {
                (parentFragment as? ClubDetailsFragment)?.let {
                    it.shareClub()
                }
                dismiss()
            }
            17 -> (target as AdminInfoFragment).apply {
                dismiss()
            }
            // Removes the club cover image from the settings screen's banner view.
            18 -> (target as ClubSettingsFragment).requireView().findViewById<TurnipBannerView>(R.id.iv_club_cover).clearBanner()
            19 -> (target as ShareRoomSheet).apply {
                // With no room info nothing starts; otherwise HomeActivity opens with the room's
                // ids, thumbnail, name and channel key as string-keyed extras.
                roomShortInfo?.run {
                    val intent = Intent(context, HomeActivity::class.java).apply {
                        putExtra("ROOM_ID", _id)
                        putExtra("CLUB_ID", clubId)
                        putExtra("THUMBNAIL_URL", thumbnailUrl)
                        putExtra("CHANNEL_NAME", name)
                        putExtra("CHANNEL_KEY", agoraChannel)
                    }
                    requireContext().startActivity(intent)
                }
            }
            // Opens the system app-details settings page, using a "package:" URI built from this
            // app's package name.
            20 -> run { val uri = Uri.parse("package:" + (target as ProfileSearchFragment).requireContext().packageName); target.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri)) }
            // Goes back one destination in the navigation stack.
            21 -> (target as ViewAllProfileSearchFragment).findNavController().popBackStack()
            // A confirmation dialog opens only when the parent is a RoomDetailsContainerFragment
            // whose room info gives a non-null chat-room flag. It goes into the container's child
            // fragment manager, not into this dialog, which closes right after.
            22 -> (target as LeaveRoomDialog).apply {
                (parentFragment as? RoomDetailsContainerFragment)?.let { containerFragment ->
                    containerFragment.roomInfo?.isChatRoom()?.let { isChatRoom ->
                        ConfirmEndClubDialog(isChatRoom).show(
                            containerFragment.childFragmentManager,
                            containerFragment.tag
                        )
                    }
                }

                // Closes whether or not the confirmation was shown.
                dismiss()
            }
            23 -> (target as RemovePinnedNoteSheet).apply {
                (parentFragment as? RoomChatFragment)?.resetPinnedNote()
                // Resets the pinned note only for a RoomChatFragment parent; the sheet closes
                // either way.
                dismiss()
            }
            24 -> (target as AddOrEditRoomInfoFragment).apply {
                val roomName = roomInfo?.name
                val roomId = roomInfo?._id
                // The prize is read from the prize_value text only when prizeText is set, so "250"
                // becomes 250; otherwise it stays null.
                val prize = if (prizeText != null) requireView().findViewById<TextView>(R.id.prize_value).text.toString().toInt() else null
                // The edit is sent only when there is a non-empty name and an id; otherwise the
                // click does nothing. The !! below relies on this check.
                if (roomName.isNullOrEmpty().not() && roomId != null) {
                    val description = requireView().findViewById<TextInputEditText>(R.id.description_et)?.text?.toString()
                    val time = formattedEventTime
                    // The type is always "Room"; the details carry the description, the formatted
                    // event time, the prize and a null fourth field.
                    val info = AddOrEditRoomInfo(
                        type = "Room",
                        name = roomName!!,
                        details = RoomDetails(description, time, prize, null)
                    )
                    val request = EditRoomInfoRequest(data = info)
                    // launches the edit request in the view model's coroutine scope
                    viewModel.addOrEditRoomInfo(roomId, request)
                    // Runs straight after the request is launched, without waiting for it to
                    // finish.
                    component?.refresh()
                }
            }
            // Reads the entry state and the number of entries bought, then opens a
            // RoomMoreOptionsSheet that reports back to this sheet. Its arguments hold
            // registration_state, empty when the state is missing, and entries_count, 0 when the
            // count is missing.
            25 -> run { val registrationState = (target as RoomInfoSheet).findRoomEntryDetails()?.state; val numEntries = target.findRoomEntryDetails()?.inventoryBought; val partialEvent = RoomMoreOptionsSheet().also { it.listener = target }; partialEvent.arguments = BundleHelpers.bundleOf("registration_state", registrationState.orEmpty()).apply { putInt("entries_count", numEntries ?: 0) }; partialEvent.show(target.childFragmentManager, target.tag) }
            // GONE hides the frame and also frees its space in the layout.
            26 -> (target as FrameLayout).visibility = View.GONE
            // Adds one more option input to the poll.
            27 -> (target as CreatePollsFragment).addOptionView()
            28 -> (target as ReportSheet).apply {
                // Only closes the sheet.
                dismiss()
            }
            else -> (target as PlayerSyncController).syncListener.onPlayRequested()
        }
    }
}

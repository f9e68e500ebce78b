/*
 * Routes clicks from many screens through one View.OnClickListener: each instance holds a target
 * object and an integer action code, and onClick casts the target to the type that code expects
 * before running that screen's click behaviour. Codes 0 to 28 are matched explicitly, and every
 * other value falls to the else branch, which treats the target as a MuteUserBottomSheet. Most
 * branches read input from the target's views or fields, then hand it to a listener or view model,
 * navigate, or dismiss the target. The target and code must be paired correctly at construction,
 * because a mismatched pair makes the `as` cast throw ClassCastException on click.
 */
package app.clicks

import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.launch
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import androidx.viewpager2.widget.ViewPager2
import app.analytics.UnfollowConfirmationBottomSheet
import app.bottomsheet.AudioRoomSettingsSheet
import app.bottomsheet.ChatSettingsSheet
import app.bottomsheet.ConfirmEndClubDialog
import app.bottomsheet.CreateNewRoomContinuation
import app.bottomsheet.DonationsSheet
import app.bottomsheet.MemberOptionsDialog
import app.bottomsheet.MemberOptionsSheet
import app.clicks2.MemberOptionsBottomSheet
import app.creator.overlay.AddPickFriendDialog
import app.creator.overlay.FantasyDialogFragment
import app.creator.overlay.ProfileStickerCallback
import app.creator.overlay.StickerPickerFragment
import app.donation3.DonationParticipantsFragment
import app.mute.MuteUserBottomSheet
import app.observers.CustomLinkBottomSheet
import app.observers.SearchProfileForTagBottomSheet
import app.observers.SelectRemoveOptionSheet
import app.player.PlayerSyncController
import app.room.details.ActionToClubDetailsFragmentArgs
import app.room.details.createWatchParty
import app.room.details.endRoomCoroutine
import api.converter.CoroutineErrorContext
import app.ui.fragments.AddRoomPaymentFragment
import app.ui.fragments.RoomInfoSheet
import chat.videopreview.VideoMessagePreviewFragment
import com.example.turnip_media_creator.data.AICoverZapInfo
import com.example.turnip_media_creator.data.CustomLinkStickerMetaData
import com.example.turnip_media_creator.view.activity.AICoverCreatorActivity
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.dravaro.network.data.clubsettings.UpdateClubDetailsRequest
import com.dravaro.network.data.roomdetails.RoomType
import com.dravaro.network.remote.data.CreateNewRoom
import com.dravaro.ui.club.setting.ClubSettingsFragment
import com.dravaro.ui.profile.search.ProfileSearchFragment
import com.dravaro.ui.room.chat.RoomChatFragment
import com.dravaro.ui.room.container.RoomDetailsContainerFragment
import com.dravaro.ui.room.donation.DonationItems
import com.dravaro.ui.room.donation.SendDonationFragment
import com.dravaro.ui.room.polls.PollsResponseFragment
import com.dravaro.ui.settings.RoomMembersFragment
import com.dravaro.ui.settings.RoomSettingsFragment
import com.dravaro.ui.widget.bannerView.TurnipBannerView
import com.dravaro.util.AudioRoomCommonUtils
import gg.veldafen.android.R
import gg.veldafen.realtime.firebaseDatabase.data.WatchPartyPlayerInfo
import kotlin.coroutines.CoroutineContext
import roommembers.AudioChannelHost
import rooms.dialog.AddWatchPartyDialog
import ui.createroom.CreateNewRoomDialogFragment
import android.app.Dialog as OverlayItemClickAction

/**
 * Both properties are vals, so the cast type and behaviour chosen by action stay fixed for the
 * listener's whole lifetime; target is typed Any so that one class can carry any of the screens
 * below.
 */
class ActionClickListener(
    val target: Any,
    val action: Int
) : View.OnClickListener {

    /**
     * The clicked view is never read by any branch; all input comes from the target's own fields
     * and views, read at the moment of the click.
     */
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val target = this.target as AICoverCreatorActivity
                val intent = Intent()
                val gson = Gson()
                // The creator's current cover state is serialized with Gson into one JSON string
                // under "ai_cover_info", so the caller must parse it back into AICoverZapInfo.
                intent.putExtra(
                    "ai_cover_info", gson.toJson(
                        AICoverZapInfo(
                            target.properties,
                            target.uploadedFaces,
                            target.coverId,
                            target.coverType,
                            target.coverUrl
                        )
                    )
                )
                // setResult comes before finish so that RESULT_OK and the extra are attached when
                // the activity closes and are delivered to the activity that started it.
                target.setResult(Activity.RESULT_OK, intent)
                target.finish()
            }
            1 -> {
                val target = this.target as CustomLinkBottomSheet
                // Only an exactly empty field falls back to "Link": text "" gives label "Link",
                // "Docs" gives "Docs", and "  " stays "  " because its length is 2.
                val label = if (((target.findCachedView(R.id.field_custom_text_value) as TextInputEditText).text.toString().length) == 0) "Link" else (target.findCachedView(R.id.field_custom_text_value) as TextInputEditText).text.toString()
                // The URL is passed on as typed, with no trimming or checking, so an empty field
                // yields an empty url in the metadata.
                val url = (target.findCachedView(R.id.field_url_value) as TextInputEditText).text.toString()
                val customLinkStickerMetaData = CustomLinkStickerMetaData(url, label)
                // The listener is called before dismiss, while the sheet and its views still
                // exist.
                target.listener.onCustomLinkSelected(customLinkStickerMetaData)
                target.dismiss()
            }
            2 -> {
                val target = this.target as SelectRemoveOptionSheet
                target.listener.onEdit()
                target.dismiss()
            }
            3 -> {
                val target = this.target as AddPickFriendDialog
                target.showContactList()
            }
            4 -> {
                val target = this.target as FantasyDialogFragment
                target.dismiss()
            }
            5 -> {
                val target = this.target as StickerPickerFragment
                // The search sheet is built around a ProfileStickerCallback wrapping the picker
                // and is shown on the picker's parent fragment manager, not its child manager,
                // under the sheet's own TAG.
                val searchProfileForTagBottomSheet = SearchProfileForTagBottomSheet(
                    ProfileStickerCallback(target)
                )
                searchProfileForTagBottomSheet.show(
                    target.parentFragmentManager,
                    SearchProfileForTagBottomSheet.TAG
                )
            }
            6 -> {
                // OverlayItemClickAction is the import alias for android.app.Dialog; cancel() is
                // used rather than dismiss(), so any cancel listener set on the dialog also runs.
                val target = this.target as OverlayItemClickAction
                target.cancel()
            }
            7 -> {
                val target = this.target as MemberOptionsSheet
                // A mute request is sent only when isMuted equals false; an already-muted member
                // just gets the sheet closed.
                val canRemove = target.isMuted == false
                if (canRemove) {
                    // If the parent fragment is not an AudioChannelHost, or it has no roomInfo,
                    // nothing is sent, but the sheet is still dismissed below.
                    val parent = target.parentFragment as? AudioChannelHost
                    if (parent != null) {
                        // A missing member sends an empty user id rather than skipping the
                        // request.
                        val userId = target.member?.id ?: ""
                        val roomInfo = parent.roomInfo
                        if (roomInfo != null) {
                            parent.roomViewModel.muteMember(
                                parent.requireContext(),
                                roomInfo._id,
                                userId
                            )
                        }
                    }
                }
                target.dismiss()
            }
            8 -> {
                val target = this.target as AudioRoomSettingsSheet
                // The switch is read at click time, so the listener gets its current checked
                // state; with a null listener the click only closes the sheet.
                target.listener?.setAudienceEnabled(target.requireView().findViewById<SwitchCompat>(R.id.enableAudienceSwitch).isChecked)
                target.dismiss()
            }
            9 -> {
                val target = this.target as ChatSettingsSheet
                // The arguments go in this order: slow-mode switch first, link-sending switch
                // second.
                target.listener?.onSettingsChanged(
                    target.requireView().findViewById<SwitchCompat>(R.id.enableSlowModeSwitch).isChecked,
                    target.requireView().findViewById<SwitchCompat>(R.id.enableSendingLinkSwitch).isChecked
                )
                target.dismiss()
            }
            10 -> {
                val target = this.target as MemberOptionsDialog
                val parent = target.parentFragment as? RoomChatFragment
                if (parent != null) {
                    // The id comes from the message's sender, and is empty when there is no
                    // message; it is passed to leaveRoom together with the chat's room id.
                    val userId = target.message?.senderId ?: ""
                    val roomInfo = parent.roomInfo
                    if (roomInfo != null) {
                        parent.roomViewModel.leaveRoom(
                            parent.requireContext(),
                            roomInfo._id,
                            userId
                        )
                    }
                }
                target.dismiss()
            }
            11 -> {
                val target = this.target as ConfirmEndClubDialog
                // Room ending only runs when the dialog sits inside a
                // RoomDetailsContainerFragment; otherwise the dialog just closes.
                val parent = target.parentFragment as? RoomDetailsContainerFragment
                if (parent != null) {
                    val viewModel = parent.viewModel
                    val roomId = parent.navigationArgs.roomID
                    // Context and room id are read here on the click thread before the launch, and
                    // the dialog is dismissed at once without waiting for the coroutine to finish.
                    val context = parent.requireContext()
                    val dispatcher: CoroutineContext = CoroutineErrorContext.exceptionContext
                    // launched on the view model's scope; mask 2 keeps the default start mode
                    viewModel.scope.launch(dispatcher) { viewModel.endRoomCoroutine(context, roomId) }
                }
                target.dismiss()
            }
            12 -> {
                val target = this.target as app.bottomsheet.RoomInfoSheet
                val viewPager = target.findCachedView(R.id.viewPager) as ViewPager2
                val roomSettingsFragIndex = 2
                // Index 2 is the third page of the pager; the switch happens without any other
                // state change.
                viewPager.currentItem = roomSettingsFragIndex
            }
            13 -> {
                val target = this.target as CreateNewRoomDialogFragment
                // Clicks on create_bt are turned off before the request starts, so a second tap
                // cannot launch another one; this branch never turns them back on.
                target.requireView().findViewById<LinearLayout>(R.id.create_bt).isClickable = false
                val t = target.requireView().findViewById<TextInputEditText>(R.id.roomTitleTv).text.toString()
                // A null icon becomes an empty string, so the request is always built.
                val icon = target.roomIcon ?: ""
                val clubId = target.selectedClubId
                // The privileged-chat switch, as the fragment's own create_bt click passes it.
                val isPrivate = target.isPrivilegedSwitchChecked
                // A null roomType falls back to the AUDIO type's value.
                val type = target.roomType?.value ?: RoomType.AUDIO.value
                // Argument order matters: the literal "Room", the title, the literal "image", the
                // icon, the club id, the type, then the privacy flag.
                val data = CreateNewRoom(
                    "Room",
                    t,
                    "image",
                    icon,
                    clubId,
                    type,
                    isPrivate
                )
                val viewModel = target.viewModel
                // Unlike the end-room and watch-party branches, this launch passes no extra
                // coroutine context, and the dialog is not dismissed here.
                viewModel.scope.launch { CreateNewRoomContinuation(viewModel, data)() }
            }
            14 -> {
                val target = this.target as ClubSettingsFragment
                target.findNavController().popBackStack()
            }
            15 -> {
                val target = this.target as ProfileSearchFragment
                val imm = target.requireContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // The keyboard is hidden before popping, using the fragment's window token; if the
                // view is already gone, the token passed is null.
                imm.hideSoftInputFromWindow(target.view?.windowToken, 0)
                val navController = target.findNavController()
                navController.popBackStack()
            }
            16 -> {
                val target = this.target as UnfollowConfirmationBottomSheet
                target.dismiss()
            }
            17 -> {
                val target = this.target as VideoMessagePreviewFragment
                target.dismiss()
            }
            18 -> {
                val target = this.target as RoomDetailsContainerFragment
                (target.findCachedView(R.id.viewPager) as ViewPager2).currentItem = 1
            }
            19 -> {
                val target = this.target as AddWatchPartyDialog
                val parent = target.parentFragment as? AudioChannelHost
                if (parent != null) {
                    // The URL text is read as typed, before the coroutine starts, so later edits
                    // to the field do not affect the request.
                    val watchPartyUrl =
                        (target.findCachedViewById(R.id.watch_party_et) as EditText).text.toString()
                    val viewModel = parent.lobbyViewModel
                    // This throws NullPointerException when roomArgs is null. The dialog
                    // would then not be dismissed.
                    val roomId = parent.roomArgs!!.roomID
                    // The title always comes from the default string resource; the user cannot set
                    // it in this dialog.
                    val title = parent.getString(R.string.default_watchparty_title)
                    val dispatcher: CoroutineContext = CoroutineErrorContext.exceptionContext
                    // launched on the view model's scope; mask 2 keeps the default start mode
                    viewModel.scope.launch(dispatcher) { viewModel.createWatchParty(roomId, watchPartyUrl, title) }
                }
                target.dismiss()
            }
            20 -> {
                val target = this.target as DonationParticipantsFragment
                // Each sent donation becomes one DonationItems entry with its id, app image URL,
                // price as Float, two zero fields and its limitedInventory flag; for example,
                // three sent items give a three-entry list.
                val list = ArrayList<DonationItems>()
                val sent = target.donationResponse?.data?.sent
                // A null sent list shows no sheet, while an empty list still opens the sheet with
                // no items.
                if (sent != null) {
                    sent.forEach {
                        list.add(
                            DonationItems(
                                it.itemDetails._id,
                                it.itemDetails.imageUrlApp,
                                it.itemDetails.price.toFloat(),
                                0,
                                0,
                                it.itemDetails.limitedInventory
                            )
                        )
                    }
                    val fragment = DonationsSheet()
                    val bundle = Bundle()
                    bundle.putParcelableArrayList("all_donation_item", list)
                    fragment.arguments = bundle
                    // The sheet receives the list under "all_donation_item" and is shown on the
                    // target's child fragment manager, reusing the target's own tag.
                    fragment.show(target.childFragmentManager, target.tag)
                }
            }
            21 -> {
                val target = this.target as SendDonationFragment
                target.dismiss()
            }
            22 -> {
                val target = this.target as AddRoomPaymentFragment
                // The navigation goes to KYCRegistrationFragment with no arguments.
                target.findNavController().navigate(R.id.KYCRegistrationFragment, null)
            }
            23 -> {
                val target = this.target as RoomInfoSheet
                val navController = target.findNavController()
                // This local action shadows the listener's action property; a room with no info or
                // no club navigates with an empty club id.
                val action = ActionToClubDetailsFragmentArgs(
                    target.roomInfo?.club?._id ?: ""
                )
                navController.navigate(action)
            }
            24 -> {
                val target = this.target as FrameLayout
                target.visibility = View.VISIBLE
            }
            25 -> {
                val target = this.target as PollsResponseFragment
                (target.findViewByIdCached(R.id.actions_container) as FrameLayout).visibility = View.VISIBLE
            }
            26 -> {
                val target = this.target as PlayerSyncController
                // Only the PLAYING state counts as playing; paused, buffering and every other
                // state report not playing.
                val playing = target.playerTracker.state == com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState.PLAYING
                val state = PlayerSyncController.playerStatusFor(playing)
                // The sent time is the seek bar progress minus 10, so progress 130 gives 120 and
                // progress 5 gives -5; the `!!` throws if the seek bar is null.
                val timeMs = (target.playerSeekBar!!.progress - 10).toLong()
                // The third value is the wall-clock time at the click, in milliseconds.
                val info = WatchPartyPlayerInfo(state, timeMs, System.currentTimeMillis())
                target.notifyState(info)
            }
            27 -> {
                val target = this.target as MemberOptionsBottomSheet
                val parent = target.parentFragment as? RoomMembersFragment
                if (parent != null) {
                    val memberToUpdate = target.member.id
                    // The role toggles: an admin is sent "user" and anyone else "admin", using the
                    // club id from the parent's nav args.
                    val isAdmin = AudioRoomCommonUtils.isAdminRole(target.member.role)
                    parent.viewModel.updateRole(parent.navArgs.clubId, memberToUpdate, UpdateClubDetailsRequest(
                        if (isAdmin) "user" else "admin"
                    ), parent.requireContext())
                }
                // The sheet is dismissed even when the parent is not a RoomMembersFragment and no
                // update was sent.
                target.dismiss()
            }
            28 -> {
                val target = this.target as RoomSettingsFragment
                (target.findCachedViewById(R.id.iv_room_cover) as TurnipBannerView).pickImage()
            }
            else -> {
                // Reached for any action outside 0 to 28; it mutes the sheet's user in the room
                // named by the parent's nav args, and dismisses whether or not the parent matched.
                val target = this.target as MuteUserBottomSheet
                val parent = target.parentFragment as? RoomMembersFragment
                if (parent != null) {
                    val userId = target.user.id
                    parent.viewModel.muteMember(parent.requireContext(), parent.navArgs.roomId, userId)
                }
                target.dismiss()
            }
        }
    }
}

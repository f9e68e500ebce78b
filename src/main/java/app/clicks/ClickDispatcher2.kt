package app.clicks

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import app.analytics.SwitchPublicBottomSheet
import app.bottomsheet.BlockUserSheet
import app.bottomsheet.ChatMessageSheet
import app.bottomsheet.CreateNewClubDialog
import app.bottomsheet.EnterPrizeAmountDialog
import app.bottomsheet.MemberOptionsDialog
import app.bottomsheet.MemberOptionsSheet
import app.bottomsheet.RoomInfoSheet
import app.chat2.ChatBlockNotifier
import app.club.dialog.ClubDetailsOptionsSheet
import app.clubprofile.ClubProfileOnboardingSheet
import app.creator.overlay.CameraCaptureFragment
import app.creator.overlay.NoFaceDetectedDialog
import app.creator.overlay.StickerPickerFragment
import app.observers.SelectRemoveOptionSheet
import app.ui.fragments.AddOrEditRoomInfoFragment
import app.ui.fragments.AddRoomPaymentFragment
import app.ui.fragments.BaseRoomFragment
import analytics.PermissionUtils
import chat.videopreview.MediaMessagePreviewFragment
import com.example.turnip_media_creator.view.activity.CustomPhotoEditorActivity
import com.google.android.material.textfield.TextInputEditText
import com.dravaro.network.data.registration.RegistrationFields
import com.dravaro.network.data.roomdetails.FieldName
import com.dravaro.network.data.roomdetails.FieldType
import com.dravaro.network.remote.data.CreateNewClub
import com.dravaro.ui.club.ClubDetailsFragment
import com.dravaro.ui.club.setting.ClubSettingsFragment
import com.dravaro.ui.inAppNotifications.InAppNotificationsFragment
import com.dravaro.ui.profile.search.ProfileSearchFragment
import com.dravaro.ui.room.chat.RoomChatFragment
import com.dravaro.ui.room.chat.ViewImageFullScreenFragment
import com.dravaro.ui.room.container.RoomDetailsContainerFragment
import com.dravaro.ui.room.files.RoomFilesListFragment
import com.dravaro.ui.room.images.RoomAllImageListFragment
import com.dravaro.ui.room.registration.RoomRegistrationFragment
import com.dravaro.util.AudioRoomCommonUtils
import com.dravaro.util.AudioRoomCommonUtils.hasBypassChatModerationPermission
import com.skydoves.balloon.Balloon
import gg.veldafen.android.R
import imagesearch.ImageSearchSheet
import kotlinx.coroutines.launch
import roommembers.AudioChannelHost
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import androidx.navigation.fragment.findNavController
import ui.AudioSourceSheet

/**
 * One listener serves many screens. The target's runtime type must match the cast in the branch
 * chosen by actionId, or the click throws ClassCastException.
 */
class ClickDispatcher2(
    val target: Any,
    val actionId: Int
) : View.OnClickListener {

    /**
     * Central dispatch entry point for all click events.
     * Each actionId value routes to a specific handler method.
     */
    override fun onClick(view: View?) {
        // Any actionId outside 0..28 falls to the else branch, so the target must then be an
        // AudioSourceSheet.
        when (actionId) {
            0 -> showTextTool()
            1 -> confirmRemove()
            2 -> toggleFlash()
            3 -> dismissNoFaceDialog()
            4 -> showImageSearch()
            5 -> closeImageSearch()
            6 -> resetDeviceLogin()
            7 -> confirmAudioRoomAction()
            8 -> selectMember()
            9 -> closeBlockUserSheet()
            10 -> passMessageToListener()
            11 -> openBlockUserSheet()
            12 -> submitNewClub()
            13 -> backToFirstPage()
            14 -> openClubSettings()
            15 -> showInterestPicker()
            16 -> openAppSettings()
            17 -> handleCoachmark()
            18 -> dismissOnboardingSheet()
            19 -> requestNotificationPermission()
            20 -> makeClubPublic()
            21 -> closeFullScreenImage()
            22 -> sendPreviewMessage()
            23 -> openPolls()
            24 -> navigateBackFromFiles()
            25 -> navigateBackFromImages()
            26 -> openPrizeAmountDialog()
            27 -> refreshComponent()
            28 -> validateAndSubmitRegistration()
            else -> closeAudioSourceSheet()
        }
    }

    /**
     * Opens the text tool of the photo editor.
     */
    private fun showTextTool() {
        val activity = target as CustomPhotoEditorActivity
        activity.stateHandler.get(UiStateMenu::class).openMainTool("imgly_tool_text")
        activity.removeAddTextView()
    }

    /**
     * Dismiss sheet after a removal is confirmed.
     */
    private fun confirmRemove() {
        val sheet = target as SelectRemoveOptionSheet
        // The listener is notified before dismiss, while the sheet is still shown.
        sheet.listener.onRemove()
        sheet.dismiss()
    }

    /**
     * Toggles the flash icon's activated state.
     */
    private fun toggleFlash() {
        val fragment = target as CameraCaptureFragment
        // While previewRequestBuilder is null the click is ignored and the flash icon keeps its
        // state.
        if (fragment.previewRequestBuilder != null) {
            fragment.binding.flashIcon.isActivated = !fragment.binding.flashIcon.isActivated
        }
    }

    /**
     * Dismisses the dialog.
     */
    private fun dismissNoFaceDialog() {
        val dialog = target as NoFaceDetectedDialog
        dialog.dismiss()
    }

    /**
     * Switches the tab header to show Image Search controls and hides Sticker search containers.
     */
    private fun showImageSearch() {
        val fragment = target as StickerPickerFragment
        val stickersButton = fragment.findCachedViewById(R.id.stickers_button) as TextView
        stickersButton.isSelected = false

        val imageSearchButton = fragment.findCachedViewById(R.id.image_search_button) as TextView
        imageSearchButton.isSelected = true

        val imageSearchContainer = fragment.findCachedViewById(R.id.image_search_container) as ConstraintLayout
        imageSearchContainer.visibility = View.VISIBLE

        val searchedStickerContainer = fragment.findCachedViewById(R.id.searched_sticker_container) as ScrollView
        searchedStickerContainer.visibility = View.GONE

        val stickerContainer = fragment.findCachedViewById(R.id.sticker_container) as ConstraintLayout
        stickerContainer.visibility = View.GONE

        // An empty field clears the previous results. Whitespace-only text is not empty, so it is
        // searched as an empty string after trim.
        if ((fragment.findCachedViewById(R.id.searchTextView) as EditText).text.isNullOrEmpty()) {
            fragment.clearSearch()
        }

        if ((fragment.findCachedViewById(R.id.searchTextView) as EditText).text.isNullOrEmpty().not()) {
            val query = (fragment.findCachedViewById(R.id.searchTextView) as EditText).text
                .toString()
                .trim()

            fragment.stickersViewModel.search(1, query)
        }
    }

    /**
     * Hides the soft keyboard and dismisses the image search sheet.
     */
    private fun closeImageSearch() {
        val sheet = target as ImageSearchSheet
        // This runs before dismiss, while the sheet's view can still supply a window token. A null
        // view passes a null token.
        val inputManager = sheet.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(sheet.view?.windowToken, 0)
        sheet.dismiss()
    }

    /**
     * Resets the device login flow.
     */
    private fun resetDeviceLogin() {
        // The Facebook SDK's device-login dialog case; the served SDK carries its own copy.
    }

    /**
     * Confirms the dialog's action.
     */
    private fun confirmAudioRoomAction() {
        // The Material dropdown's own case; the served library carries its own copy.
    }

    /**
     * Passes the selected member to the host fragment's view model, then dismisses the sheet.
     */
    private fun selectMember() {
        val sheet = target as MemberOptionsSheet
        // The safe cast yields null for any other parent type, so only the dismiss at the end
        // runs.
        val hostFragment = sheet.parentFragment as? AudioChannelHost ?: null
        if (hostFragment != null) {
            // A missing member still reaches muteMember, with an empty user id.
            val userId = sheet.member?.id ?: ""
            val roomInfo = hostFragment.roomInfo
            // Without roomInfo nothing is sent, but the sheet is still dismissed.
            if (roomInfo != null) {
                hostFragment.roomViewModel.muteMember(
                    hostFragment.requireContext(),
                    roomInfo._id,
                    userId
                )
            }
        }
        sheet.dismiss()
    }

    /**
     * Dismisses the "block user" bottom sheet without taking any action.
     */
    private fun closeBlockUserSheet() {
        val sheet = target as BlockUserSheet
        sheet.dismiss()
    }

    /**
     * Passes the message to the listener and dismisses the sheet.
     */
    private fun passMessageToListener() {
        val sheet = target as ChatMessageSheet
        // With no listener the reaction is dropped and the sheet only closes.
        sheet.listener?.onReact(sheet.message)
        sheet.dismiss()
    }

    /**
     * Opens the block-user sheet for the message sender from the parent chat fragment.
     */
    private fun openBlockUserSheet() {
        val dialog = target as MemberOptionsDialog
        // If the parent is not a RoomChatFragment, no block sheet opens and the dialog just
        // closes.
        val fragment = dialog.parentFragment as? RoomChatFragment ?: null
        if (fragment != null) {
            // A missing message or sender gives an empty user_name argument.
            val senderName = dialog.message?.sender ?: ""
            val blockListener = ChatBlockNotifier(fragment)
            BlockUserSheet().apply {
                arguments = Bundle().apply { putString("user_name", senderName) }
                this.listener = blockListener
                // This goes through the chat fragment's manager rather than the dialog's, since
                // the dialog is dismissed right after.
                show(fragment.childFragmentManager, fragment.tag)
            }
        }
        dialog.dismiss()
    }

    /**
     * Validates the club name field and submits the club creation request via the view model.
     */
    private fun submitNewClub() {
        // The create button is disabled before validation and enabled again when the name is
        // rejected.
        val dialog = target as CreateNewClubDialog
        (dialog.findViewCached(R.id.create_bt) as LinearLayout).isEnabled = false
        (dialog.findViewCached(R.id.create_bt) as LinearLayout).isClickable = false

        val nameEditText = dialog.findViewCached(R.id.room_or_club_name_et) as TextInputEditText
        val clubName = nameEditText.text

        if (clubName != null) {
            // Only length is checked, so a name of spaces is accepted and sent as typed.
            if (clubName.length == 0) {
                Toast.makeText(dialog.requireContext(), "Please Enter a valid club name", Toast.LENGTH_SHORT).show()
                (dialog.findViewCached(R.id.create_bt) as LinearLayout).isEnabled = true
                (dialog.findViewCached(R.id.create_bt) as LinearLayout).isClickable = true
            } else {
                val clubInput = CreateNewClub(
                    "Club",
                    clubName.toString(),
                    "image",
                    dialog.selectedIcon
                )
                val viewModel = dialog.viewModel.value
                // createClub runs in the view model's scope, not in a scope tied to this click.
                viewModel.scope.launch {
                    viewModel.createClub(clubInput)
                }
            }
        }
    }

    /**
     * Scrolls the room info view pager back to the first page.
     */
    private fun backToFirstPage() {
        val sheet = target as RoomInfoSheet
        (sheet.findCachedView(R.id.viewPager) as ViewPager2).currentItem = 0
    }

    /**
     * Flags the club details fragment, opens the club settings screen and dismisses the sheet.
     */
    private fun openClubSettings() {
        val sheet = target as ClubDetailsOptionsSheet
        val fragment = sheet.parentFragment as? ClubDetailsFragment ?: null
        // needsRefresh is set and navigation happens only for a ClubDetailsFragment parent.
        // Other parents only get the dismiss.
        if (fragment != null) {
            fragment.needsRefresh = true
            fragment.findNavController().navigate(R.id.clubSettingsFragment, null)
        }
        sheet.dismiss()
    }

    private fun showInterestPicker() {
        val fragment = target as ClubSettingsFragment
        fragment.showInterestPicker()
    }

    /**
     * Opens the system details settings screen of this app.
     */
    private fun openAppSettings() {
        val fragment = target as InAppNotificationsFragment
        // ACTION_APPLICATION_DETAILS_SETTINGS needs a "package:<name>" URI to open this app's
        // page.
        fragment.startActivity(
            Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + fragment.requireContext().packageName)
            )
        )
    }

    /**
     * Handles a click on the club onboarding coachmark, if it was created.
     */
    private fun handleCoachmark() {
        // Reading value runs the lazy initializer on first access. A null result skips the call.
        // The cast is unchecked because of type erasure.
        val coachmark = target as Lazy<Balloon?>
        coachmark.value?.dismiss()
    }

    /**
     * Dismisses the club-profile onboarding bottom sheet.
     */
    private fun dismissOnboardingSheet() {
        val sheet = target as ClubProfileOnboardingSheet
        sheet.dismiss()
    }

    /**
     * Requests runtime POST_NOTIFICATIONS permission on supported API levels.
     */
    private fun requestNotificationPermission() {
        val fragment = target as ProfileSearchFragment
        // POST_NOTIFICATIONS is a runtime permission only from API 33. Below that, no request is
        // made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // No notification request is made unless storage access is already granted.
            if (PermissionUtils.isStorageGranted()) {
                val hasPostNotifications = PermissionUtils.hasPermissions(
                    fragment.requireContext(),
                    listOf(Manifest.permission.POST_NOTIFICATIONS)
                )

                if (hasPostNotifications.not()) {
                    PermissionUtils.requestPermissions(
                        fragment,
                        listOf(Manifest.permission.POST_NOTIFICATIONS),
                        34
                    )
                }
            }
        }
    }

    /**
     * Turns the private-club switch off without firing its listener, then saves the club settings.
     */
    private fun makeClubPublic() {
        val sheet = target as SwitchPublicBottomSheet
        val fragment = sheet.parentFragment as? ClubSettingsFragment ?: null
        if (fragment != null) {
            (fragment.requireView().findViewById<SwitchCompat>(R.id.private_club_switch)).setOnCheckedChangeListener(null)
            (fragment.requireView().findViewById<SwitchCompat>(R.id.private_club_switch)).isChecked = false
            fragment.setPrivateDescription(false)
            (fragment.requireView().findViewById<SwitchCompat>(R.id.private_club_switch)).setOnCheckedChangeListener(fragment.settingsListener)
            // Settings are saved after the switch and the description reflect the public state.
            fragment.saveClubSettings()
        }
        sheet.dismiss()
    }

    /**
     * Dismisses the full-screen image viewer dialog.
     */
    private fun closeFullScreenImage() {
        val fragment = target as ViewImageFullScreenFragment
        fragment.dismiss()
    }

    /**
     * Blocks messages containing links when links are not allowed, otherwise updates the message text
     * and passes it to the callback.
     */
    private fun sendPreviewMessage() {
        val previewFragment = target as MediaMessagePreviewFragment
        // Only an explicit false blocks links. A null value lets the message through unchecked.
        if (previewFragment.audioViewModel.linksAllowed.value == false) {
            // Users with the bypass permission skip link detection entirely.
            if (!previewFragment.mentionedUsers.hasBypassChatModerationPermission()) {
                val messageText =
                    (previewFragment.findCachedView(R.id.payments_text) as EditText).text.toString()
                // The pattern is unanchored, so any word with a dot followed by two or more
                // letters counts. For example, "file.txt" and "name.surname" both match.
                val matchesLinkPattern =
                    Regex("([a-zA-Z0-9]+://)?([a-zA-Z0-9_]+:[a-zA-Z0-9_]+@)?([a-zA-Z0-9.-]+\\.[A-Za-z]{2,4})(:[0-9]+)?(/.*)?")
                        .containsMatchIn(messageText)
                // Each whitespace-separated token must fully match WEB_URL. The loop stops at the
                // first match.
                val tokens = messageText.split("\\s+".toRegex())
                    .toTypedArray()
                var containsLink = false
                var index = 0
                while (index < tokens.size) {
                    if (Patterns.WEB_URL.matcher(tokens[index]).matches()) {
                        containsLink = true
                        break
                    }
                    index++
                }
                // The regex result is used only when no token matched. Either check alone marks
                // the message as containing a link.
                if (!containsLink) {
                    containsLink = matchesLinkPattern
                }
                if (containsLink) {
                    previewFragment.updateInputState(
                        RoomChatFragment.InputState.ERROR_CONTAINS_LINK,
                        RoomChatFragment.InputStateMetaData(
                            null,
                            null,
                            previewFragment.resources.getString(R.string.chat_link_sending_disable)
                        )
                    )
                    // The preview stays open with its text unchanged. Nothing is sent.
                    return
                }
            }
        }
        // The edited text is copied into the message before the callback. A null message leaves
        // nothing to copy, and the callback is not called.
        previewFragment.message?.message =
            (previewFragment.findCachedView(R.id.payments_text) as EditText).text.toString()
        previewFragment.message?.let { previewFragment.callback?.onMessageSent(it) }
        previewFragment.dismiss()
    }

    /**
     * Opens the polls bottom sheet from the room details container fragment.
     */
    private fun openPolls() {
        val detailsFragment = target as RoomDetailsContainerFragment
        detailsFragment.showPollsSheet()
    }

    /**
     * Navigates back from the files list screen.
     */
    private fun navigateBackFromFiles() {
        val filesFragment = target as RoomFilesListFragment
        filesFragment.findNavController().popBackStack()
    }

    /**
     * Navigates back from the "all images" screen.
     */
    private fun navigateBackFromImages() {
        val imagesFragment = target as RoomAllImageListFragment
        imagesFragment.findNavController().popBackStack()
    }

    /**
     * Opens the enter-prize-amount dialog with the fragment as its listener.
     */
    private fun openPrizeAmountDialog() {
        val fragment = target as AddOrEditRoomInfoFragment
        val dialog = EnterPrizeAmountDialog()
        // The fragment receives the dialog's result. The dialog is attached to the fragment's
        // child manager.
        dialog.listener = fragment
        dialog.show(fragment.childFragmentManager, fragment.tag)
    }

    /**
     * Refreshes the fragment's component, if one is set.
     */
    private fun refreshComponent() {
        val parent: BaseRoomFragment = target as AddRoomPaymentFragment
        // With no component set, the click does nothing.
        parent.component?.refresh()
    }

    /**
     * Validates registration field values, then submits the collected registration answers to the view model.
     */
    private fun validateAndSubmitRegistration() {
        val fragment = target as RoomRegistrationFragment
        var isValid = true
        // Answers are rebuilt on every tap, so repeated submits do not accumulate duplicates.
        fragment.userAnswers.clear()

        // fieldViews and fields are paired by index. A null fields list gives every view a null
        // field, which skips all checks and stores null names. A shorter list throws.
        for ((i, answer) in fragment.fieldViews.withIndex()) {
            val field = fragment.fields?.get(i)
            // Every field type reads the same field_value id. Only SELECT reads it as a plain
            // TextView.
            val text = if (answer.tag == FieldType.SELECT) {
                (answer.findViewById(R.id.field_value) as TextView).text.toString()
            } else if (answer.tag == FieldType.TEXT_AREA) {
                (answer.findViewById(R.id.field_value) as TextInputEditText).text.toString()
            } else if (answer.tag == FieldType.TEXT) {
                (answer.findViewById(R.id.field_value) as TextInputEditText).text.toString()
            } else {
                (answer.findViewById(R.id.field_value) as TextInputEditText).text.toString()
            }
            // An email is validated only when non-empty. Leaving it empty is handled by the
            // required check below.
            if (field?.name == FieldName.EMAIL.value && text.length > 0 &&
                (!TextUtils.isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text).matches()).not()
            ) {
                Toast.makeText(
                    fragment.requireContext(),
                    "Please enter a valid Email",
                    Toast.LENGTH_SHORT
                ).show()
                isValid = false
                break
            }
            // A phone number must match PHONE and be exactly 10 characters. "9876543210" passes;
            // "+919876543210" fails on length.
            if (field?.name == FieldName.PHONE.value && text.length > 0 &&
                (!TextUtils.isEmpty(text) && Patterns.PHONE.matcher(text).matches() && text.length == 10).not()
            ) {
                Toast.makeText(
                    fragment.requireContext(),
                    "Please enter a valid Phone number",
                    Toast.LENGTH_SHORT
                ).show()
                isValid = false
                break
            }
            // The first failing field stops the loop with a single toast. Answers collected up to
            // that point stay in userAnswers but are not submitted.
            if (field?.isRequired == true && text.length == 0) {
                Toast.makeText(
                    fragment.requireContext(),
                    "Please enter ${field!!.name}",
                    Toast.LENGTH_SHORT
                ).show()
                isValid = false
                break
            } else {
                fragment.userAnswers.add(RegistrationFields(field?.name, text))
            }
        }

        if (isValid) {
            // Valid answers are submitted only when roomId is non-empty. Otherwise the tap has no
            // further effect.
            if (fragment.roomId.isNullOrEmpty().not()) {
                fragment.submitRegistration()
            }
        }
    }

    /**
     * Dismisses the audio source bottom sheet.
     */
    private fun closeAudioSourceSheet() {
        val sheet = target as AudioSourceSheet
        sheet.dismiss()
    }
}

package app.clicks

import android.Manifest
import android.os.Build
import android.view.View
import androidx.navigation.fragment.findNavController
import analytics.PermissionUtils
import app.club.StoragePermissionRationale
import app.profile2.ImageSelectorConfigLambda
import com.esafirm.imagepicker.features.ImagePickerConfig
import com.dravaro.ui.settings.RoomMembersFragment
import roommembers.AudioChannelHost

/**
 * R8-merged click listener shared by several screens; [kind] picks the case, and each case casts
 * [target] to the screen it serves. Kinds whose screen has no case here do nothing.
 */
class BackClickListener(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            // The hand control asks to speak (or takes the request back); RoomStateObserver keeps
            // it disabled until the answer arrives.
            20 -> (target as AudioChannelHost).run {
                val room = roomInfo ?: return
                handRaised = !handRaised
                view?.isActivated = handRaised
                roomViewModel.raiseHandForRoom(requireContext(), room._id, handRaised)
            }
            29 -> (target as RoomMembersFragment).findNavController().popBackStack()
            // The club picture: the picker opens once the media permissions are given (as the user's picture does,
            // app.mute.ClickDispatcher 20); the request goes two fragments up, where the rationale is shown too.
            14 -> (target as com.dravaro.ui.club.setting.ClubSettingsFragment).run {
                val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    listOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
                else listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                if (PermissionUtils.shouldCheckPermissions() && !PermissionUtils.hasPermissions(requireContext(), permissions)) {
                    PermissionUtils.requestPermissions(requireParentFragment().requireParentFragment(), permissions, 4, StoragePermissionRationale(this))
                    return
                }
                imagePicker.launch(ImagePickerConfig().also(ImageSelectorConfigLambda))
            }
            // the confirm button of a ConfirmationDialog (its cancel is app.tagging.ClickDispatcher 10)
            11 -> (target as app.bottomsheet.ConfirmationDialog).run { listener?.onConfirm(); dismiss() }
            // Done of the interest picker: the picked topics go to its listener (the cross button is
            // app.tagging.ClickDispatcher 5)
            7 -> (target as app.interest.AllInterestListDialogFragment).run {
                selectionListener?.onSelectionChanged(ArrayList(selectedItems), ArrayList(pendingSelection)); dismiss()
            }
            // the audio sheet's Speaker row (Phone is app.tagging.ClickDispatcher 7, Audio off app.listeners3.ClickDispatcher 8)
            8 -> (target as app.bottomsheet.AudioChannelSheet).selectRoute(app.bottomsheet.AudioRoute.SPEAKER)
            // Leave of the host's leave dialog: the room is left as a member leaves it (End is app.tagging.ClickDispatcher 22)
            21 -> (target as rooms.dialog.LeaveRoomDialog).run {
                (parentFragment as? com.dravaro.ui.room.container.RoomDetailsContainerFragment)?.leaveRoomAndFinish()
                dismiss()
            }
        }
    }
}

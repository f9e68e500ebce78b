package app.chat2

import android.Manifest
import android.os.Build
import android.view.View
import android.widget.TextView
import com.esafirm.imagepicker.features.ImagePickerConfig
import com.esafirm.imagepicker.features.ImagePickerMode
import app.note.AddNoteSheet
import app.note.RemovePinnedNoteSheet
import analytics.PermissionUtils
import com.dravaro.ui.room.chat.RoomChatFragment
import gg.veldafen.android.R

/**
 * Handles pinned-note and media actions: showing the pinned note in
 * [AddNoteSheet], launching the media picker after checking the storage/media
 * permissions, and confirming removal of the note with [RemovePinnedNoteSheet].
 */
class ChatActionClickListener(
    val fragment: RoomChatFragment,
    val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // Show the pinned note text in a bottom sheet.
                (AddNoteSheet(fragment.requireView().findViewById<TextView>(R.id.pinned_note_text).text.toString())).show(fragment.childFragmentManager, "room_host_note_bottomSheet")
            }
            1 -> {
                // Insert image / media.
                val mediaPermissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    listOf(
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VIDEO
                    )
                } else {
                    listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
                // Permissions are requested only when isStorageGranted() is true and the listed
                // permissions are not held. The picker is then not opened on this tap.
                if (PermissionUtils.isStorageGranted() &&
                    !PermissionUtils.hasPermissions(fragment.requireContext(), mediaPermissions)
                ) {
                    // Below API 23 no runtime request is made, but the tap still ends here.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The request goes through the grandparent fragment with request code 4.
                        // The fragment must be nested two levels deep, or requireParentFragment()
                        // throws IllegalStateException.
                        PermissionUtils.requestPermissionsWithRationale(
                            fragment.requireParentFragment().requireParentFragment(),
                            mediaPermissions,
                            4,
                            StoragePermissionDialogShower(fragment)
                        )
                    }
                    return
                }

                val mediaPicker = fragment.mediaPicker
                // Without a registered picker launcher the tap does nothing.
                if (mediaPicker != null) {
                    // One image or video, picked from the gallery.
                    val request = ImagePickerConfig {
                        mode = ImagePickerMode.SINGLE
                        isIncludeVideo = true
                    }
                    mediaPicker.launch(request)
                }

                return
            }
            else -> {
                // Remove pinned note confirmation.
                RemovePinnedNoteSheet().show(fragment.childFragmentManager, "remove_host_note_bottomSheet")
            }
        }
    }
}

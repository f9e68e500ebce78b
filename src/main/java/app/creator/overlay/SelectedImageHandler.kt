/*
 * Passes the first image chosen in the picker to AddPickFriendDialog.detectFacesInImage; an empty
 * selection or an API level below 24 does nothing.
 */
package app.creator.overlay

import android.os.Build
import com.esafirm.imagepicker.model.Image

class SelectedImageHandler(private val owner: AddPickFriendDialog) : (List<Image>) -> Unit {
    override fun invoke(selectedImages: List<Image>) {
        if (selectedImages.isNotEmpty()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                AddPickFriendDialog.detectFacesInImage(owner, selectedImages[0].uri)
            }
        }
    }
}

package app.creator.overlay

import android.os.Build

class SelectedImageHandler(private val owner: AddPickFriendDialog) : (List<i5.b_2>) -> Unit {
    override fun invoke(selectedImages: List<i5.b_2>) {
        // Only the first picked image is used. Empty selections and devices below API 24 do
        // nothing.
        if (selectedImages.isNotEmpty()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                AddPickFriendDialog.detectFacesInImage(owner, selectedImages[0].a())
            }
        }
    }
}

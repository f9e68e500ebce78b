/*
 * Toggles one image's selection when tapped. A selected image is removed from selectedImages, its
 * row is refreshed and onSelectionChanged is called. An unselected image goes to ActionRunnable
 * code 0 only when canSelect allows, after which the callback fires.
 */
package app.factory

import android.view.View
import model.ImageModel

class ImageSelectListener(val adapter: AddOrPickFriendFragment, val selected: Boolean, val image: ImageModel, val position: Int): View.OnClickListener {
    override fun onClick(view: View?) {
        val imageAdapter = adapter
        val image = image
        // canSelect is evaluated on every tap but only matters when the image is not already
        // selected.
        val selectable = imageAdapter.canSelect(selected)
        val selectedImages = imageAdapter.selectedImages
        val position = position
        if (selected) {
            selectedImages.remove(image)
            imageAdapter.notifyItemChanged(position)
            val onSelectionChanged = imageAdapter.onSelectionChanged
            if (onSelectionChanged != null) {
                // A null onSelectionChanged skips notification, but the removal and row refresh
                // still happen.
                onSelectionChanged(selectedImages)
            }
        } else if (selectable) {
            ActionRunnable(imageAdapter, position, 0, image).run()
            val onSelectionChanged = imageAdapter.onSelectionChanged
            if (onSelectionChanged != null) {
                onSelectionChanged(selectedImages)
            }
        }
    }
}

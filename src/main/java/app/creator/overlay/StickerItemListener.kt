/*
 * Handles actions on sticker search results. A tap hides the keyboard for the search field and
 * passes the item's content url, wrapped as an ImageSource, to the fragment's
 * stickerSelectedListener. A remove action drops the item from imagesAdapter.
 */
package app.creator.overlay

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.example.turnip_media_creator.network.data.SearchImageItem
import gg.veldafen.android.R
import sticker.ItemListener
import ly.img.android.pesdk.backend.decoder.ImageSource

internal class StickerItemListener(private val owner: StickerPickerFragment) : ItemListener<SearchImageItem> {

    override fun onItemClick(pos: Int, model: SearchImageItem) {
        val context = owner.requireContext()
        val searchView: View = owner.requireView().findViewById<EditText>(R.id.searchTextView)
        val systemService: Any = context.getSystemService(Context.INPUT_METHOD_SERVICE)
            ?: throw NullPointerException("null cannot be cast to non-null type android.view.inputmethod.InputMethodManager")
        val inputMethodManager = systemService as InputMethodManager
        // The search field's window token picks the window whose keyboard is hidden; flags 0 means
        // no extra conditions.
        inputMethodManager.hideSoftInputFromWindow(searchView.windowToken, 0)
        owner.stickerSelectedListener.onStickerSelected(
            ImageSource.create(Uri.parse(model.contentUrl)))

    }

    override fun onRemoveLayout(currentItem: SearchImageItem) {
        // Does nothing when imagesAdapter is null.
        owner.imagesAdapter?.removeItem(currentItem)
    }
}

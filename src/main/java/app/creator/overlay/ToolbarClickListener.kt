/*
 * Handles toolbar clicks in the sticker picker. Kind 0 forwards to image_search_button's click
 * handler, and any other kind shows a CustomLinkBottomSheet built with a CustomLinkStickerCallback
 * for the owner.
 */
package app.creator.overlay

import android.view.View
import android.widget.TextView
import app.observers.CustomLinkBottomSheet as BaseDialog
import app.observers.CustomLinkBottomSheet as StickerOptionsDialog
import app.creator.overlay.CustomLinkStickerCallback as StickerOptionsCallback
import gg.veldafen.android.R

    internal class ToolbarClickListener(private val owner: StickerPickerFragment, private val kind: Int) : View.OnClickListener {

        override fun onClick(view: View?) {

            when(kind){
                0->{
                    // callOnClick runs the search button's listener directly, which reuses its
                    // clear-or-show toggle.
                    owner.requireView().findViewById<TextView>(R.id.image_search_button).callOnClick()
                }
                else -> {
                    // The sheet is shown through the parent fragment manager under the sheet
                    // class's TAG.
                    StickerOptionsDialog(StickerOptionsCallback(owner)).show(
                        owner.parentFragmentManager,
                        BaseDialog.TAG
                    )
                }
            }
        }

    }

/*
 * Shows an announcement or an app-update prompt as a Material bottom sheet that opens fully
 * expanded. The type string picks the content. The three update types get fixed update texts, a
 * download image and an update button label. Other types show the passed text, with "newLine"
 * markers turned into line breaks, and the passed title, falling back to an attention heading. The
 * button's clicks go to ActionClickListener.
 */
package com.lanvora.bottomsheet

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import announcements.AnnouncementType
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import gg.veldafen.android.R
import app.ui.handlers.ActionClickListener

class AnnouncementBottomSheet(
    private val announcementText: String,
    private val title: String?,
    val type: String?
) : BottomSheetDialogFragment() {

    /**
     * The fragment framework recreates fragments through a no-argument constructor, and that path
     * gets empty text, an empty title and the DEFAULT type.
     */
    constructor() : this("", "", AnnouncementType.DEFAULT.name)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Uses the theme that onCreate set through setStyle.
        val dialog = BottomSheetDialog(requireContext(), theme)
        // Opens fully expanded instead of at the peek height.
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottomsheet_announcement, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val announcementTextView: TextView = view.findViewById(R.id.announcement_text)
        // Non-empty text wins even for update types. For example, empty text with
        // UPDATE_PLAYSTORE_SOFT shows update_optional, and "Hi newLine there" shows two lines.
        announcementTextView.text = if (announcementText.isNotEmpty()) {
            announcementText.replace("newLine", "\n")
        } else if (type == AnnouncementType.UPDATE_IN_APP.name) {
            getString(R.string.update_mandatory)
        } else if (type == AnnouncementType.UPDATE_PLAYSTORE.name) {
            getString(R.string.update_mandatory)
        } else if (type == AnnouncementType.UPDATE_PLAYSTORE_SOFT.name) {
            getString(R.string.update_optional)
        } else {
            ""
        }

        // Update types always get update_the_app and ignore the title argument.
        view.findViewById<TextView>(R.id.announcement_title).text = if (type == AnnouncementType.UPDATE_IN_APP.name) {
            getString(R.string.update_the_app)
        } else if (type == AnnouncementType.UPDATE_PLAYSTORE.name) {
            getString(R.string.update_the_app)
        } else if (type == AnnouncementType.UPDATE_PLAYSTORE_SOFT.name) {
            getString(R.string.update_the_app)
        } else {
            // A null or empty title falls back to the attention string.
            title.let {
                if (!it.isNullOrEmpty()) {
                    title
                } else {
                    getString(R.string.attention)
                }
            }
        }
        // Only the update types replace the image, so other types keep the layout's default.
        if (type == AnnouncementType.UPDATE_IN_APP.name || type == AnnouncementType.UPDATE_PLAYSTORE.name || type == AnnouncementType.UPDATE_PLAYSTORE_SOFT.name) {
            view.findViewById<ImageView>(R.id.announcement_image).setImageResource(R.drawable.download)
        }
        view.findViewById<TextView>(R.id.button).apply {
            text = if (type == AnnouncementType.UPDATE_IN_APP.name || type == AnnouncementType.UPDATE_PLAYSTORE.name|| type == AnnouncementType.UPDATE_PLAYSTORE_SOFT.name) {
                getString(R.string.update_app)
            } else {
                getString(R.string.got_it)
            }
            // Click handling goes to ActionClickListener, which is given this fragment and the
            // value 2.
            setOnClickListener(ActionClickListener(this@AnnouncementBottomSheet, 2))
        }
    }

    companion object {
    }
}

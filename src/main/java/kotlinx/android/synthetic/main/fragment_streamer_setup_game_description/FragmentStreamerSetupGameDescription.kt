/*
 * Typed getters for the stream description screen's views; each read searches requireView() by id
 * again and throws IllegalStateException when the fragment has no view.
 */
package kotlinx.android.synthetic.main.fragment_streamer_setup_game_description

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import gg.veldafen.android.R

// The views of fragment_streamer_setup_game_description.xml that StreamerSetupGameDescriptionFragment reads.
val Fragment.create_bt: TextView get() = requireView().findViewById(R.id.create_bt)
/**
 * EditText typing exposes the entered title and description text without a cast.
 */
val Fragment.edStreamTitle: EditText get() = requireView().findViewById(R.id.edStreamTitle)
val Fragment.edStreamDesc: EditText get() = requireView().findViewById(R.id.edStreamDesc)
/**
 * CheckBox typing gives callers isChecked and checked listeners for both boxes.
 */
val Fragment.checkBoxStreamTitle: CheckBox get() = requireView().findViewById(R.id.checkBoxStreamTitle)
val Fragment.checkBoxStreamDescription: CheckBox get() = requireView().findViewById(R.id.checkBoxStreamDescription)
val Fragment.uploadImageResultText: TextView get() = requireView().findViewById(R.id.uploadImageResultText)
val Fragment.ivThumbnail: ImageView get() = requireView().findViewById(R.id.ivThumbnail)
/**
 * btnBack, nestedScrollView and llProgressBar match the game select binding by name and type, so
 * importing both packages makes them ambiguous.
 */
val Fragment.btnBack: View get() = requireView().findViewById(R.id.btnBack)
val Fragment.nestedScrollView: View get() = requireView().findViewById(R.id.nestedScrollView)
val Fragment.llProgressBar: View get() = requireView().findViewById(R.id.llProgressBar)
val Fragment.addThumbnailtitle: TextView get() = requireView().findViewById(R.id.addThumbnailtitle)
val Fragment.addThumbnailSubTitle: TextView get() = requireView().findViewById(R.id.addThumbnailSubTitle)
val Fragment.addThumbnailLayout: View get() = requireView().findViewById(R.id.addThumbnailLayout)
val Fragment.tvGuidelinesLabel: TextView get() = requireView().findViewById(R.id.tvGuidelinesLabel)

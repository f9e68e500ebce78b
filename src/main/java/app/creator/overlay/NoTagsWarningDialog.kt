/*
 * Shows a warning dialog with a title, a description and an OK button whose click goes to
 * app.observers.ActionClickListener, built with this dialog and 3.
 */
package app.creator.overlay

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import com.example.turnip_media_creator.databinding.DialogNoTagsWarningBinding
import gg.veldafen.android.R

/**
 * Both texts default to empty strings, and a system-recreated instance has those defaults in these
 * fields.
 */
class NoTagsWarningDialog(private val title:String = "", private val description:String = "") : DialogFragment() {

    lateinit var mBinding: DialogNoTagsWarningBinding
    /**
     * Forwards to the constructor and keeps the texts in the arguments, which a dialog the
     * system recreates still has.
     */
    companion object {
        fun newInstance(title: String, content: String): NoTagsWarningDialog {
            return NoTagsWarningDialog(title, content).apply { arguments = bundleOf("title" to title, "description" to content) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?

    ): View {
        mBinding = DataBindingUtil.inflate(
            inflater, R.layout.dialog_no_tags_warning,
            container, false

        )
        return mBinding.root
    }
    override fun onDestroyView() {
        super.onDestroyView()

    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments win over the fields; an instance made through the constructor alone has null
        // arguments, so its fields are used.
        mBinding.titleText.text = arguments?.getString("title") ?: title
        mBinding.descriptionText.text = arguments?.getString("description") ?: description
        mBinding.okButton.setOnClickListener(app.observers.ActionClickListener(this, 3))
    }

}

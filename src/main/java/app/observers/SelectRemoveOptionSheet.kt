package app.observers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.bottomsheet.SelectRemoveOptionBinding
import app.options.OptionClickListener
import app.options.RemoveOptionHandler
import app.options.SheetClickListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import gg.veldafen.android.R

class SelectRemoveOptionSheet(listener: RemoveOptionHandler) : BottomSheetDialogFragment()
{

    val cache = LinkedHashMap<Int, View>()

    /**
     * The constructor's RemoveOptionHandler is stored as Listener, so it must be a Listener
     * subtype for this to compile.
     */
    val listener: Listener = listener

    /**
     * Set in onCreateView; touching it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mBinding: SelectRemoveOptionBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = DataBindingUtil.inflate(inflater,
            R.layout.bottomsheet_select_remove_option, container, false)

        return mBinding.root

    }

    override fun onDestroyView() {
        super.onDestroyView()
       // Cleared with the view so no View from a destroyed hierarchy is kept.
       cache.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mBinding.removeOption.setOnClickListener(OptionClickListener(this, 1))

        // Cancel goes through ActionClickListener type 0, which calls listener.onCancel and then
        // dismisses this sheet.
        mBinding.cancelOption.setOnClickListener(ActionClickListener(this, 0))

        mBinding.editOption.setOnClickListener(SheetClickListener(this, 2))

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    interface Listener{
        fun onRemove()
        fun onCancel()
        fun onEdit()
    }


}

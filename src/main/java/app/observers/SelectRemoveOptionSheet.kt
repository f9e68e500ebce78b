/*
 * Bottom sheet offering remove, edit and cancel choices to its Listener, with its layout inflated
 * through data binding. Once the view exists, each button gets its own click handler object:
 * remove goes to a ClickDispatcher2 with code 1, cancel goes to this package's ActionClickListener
 * with code 0, and edit goes to the app.clicks ActionClickListener with code 2.
 */
package app.observers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.bottomsheet.SelectRemoveOptionBinding
import app.clicks.ClickDispatcher2
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import gg.veldafen.android.R

class SelectRemoveOptionSheet(listener: Listener) : BottomSheetDialogFragment()
{

    /**
     * Emptied in onDestroyView, so views stored here do not outlive the sheet's view.
     */
    val cache = LinkedHashMap<Int, View>()

    val listener: Listener = listener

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
       cache.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mBinding.removeOption.setOnClickListener(ClickDispatcher2(this, 1))

        mBinding.cancelOption.setOnClickListener(ActionClickListener(this, 0))

        mBinding.editOption.setOnClickListener(app.clicks.ActionClickListener(this, 2))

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

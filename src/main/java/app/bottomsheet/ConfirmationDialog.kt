/*
 * A reusable bottom-sheet confirmation whose texts arrive through the fragment arguments as a
 * parcelable record. onCreate sets the theme, onCreateView inflates the layout, and onViewCreated
 * reads the record, fills the title, description and both button labels, and then attaches a
 * listener object to each button. The record writes its four strings in a fixed order, and its
 * Parcel constructor reads them back in that same order. Android rebuilds the record through the
 * static CREATOR field.
 */
package app.bottomsheet

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.clicks.BackClickListener
import app.tagging.ClickDispatcher
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import gg.veldafen.android.R
import kotlinx.android.synthetic.main.bottomsheet_confirmation_fragment.view.*

class ConfirmationDialog: BottomSheetDialogFragment() {
    private val DEFAULT_STYLE = 0
    // Callers must store the ConfirmationDialogData in the arguments under this exact key; any
    // other key makes the lookup below return null.
    val argumentKey = "data"
    var listener: ConfirmationListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DEFAULT_STYLE, R.style.TurnipTransparentBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(
            R.layout.bottomsheet_confirmation_fragment,
            container, false
        )

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Yields null when no arguments were set or the key is missing; in that case the layout's
        // inflated texts remain and only the click handlers are set.
        val confirmationDialogData = arguments?.getParcelable<ConfirmationDialogData>(argumentKey)

        confirmationDialogData?.let { data ->
            view.userRegisteredStatetitle.text = data.title
            view.description.text = data.description
            view.positive_tv.text = data.positiveButtonText
            view.negative_tv.text = data.negativeButtonText
        }

        // The two buttons use different listener classes, each given this dialog and its own
        // integer code.
        view.positive_tv.setOnClickListener( BackClickListener(this, 11))
        view.negative_tv.setOnClickListener(ClickDispatcher(this, 10))



    }

    data class ConfirmationDialogData(
        val title: String,
        val description: String,
        val positiveButtonText: String,
        val negativeButtonText: String
    ) : Parcelable {

        /**
         * Reads the strings in the order writeToParcel wrote them; a parcel holding a null in any
         * slot makes the !! throw NullPointerException.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!
        ) {
        }

        /**
         * The write order here must match the read order in the Parcel constructor, or fields come
         * back swapped, for example title and description.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(title)
            out.writeString(description)
            out.writeString(positiveButtonText)
            out.writeString(negativeButtonText)
        }

        /**
         * 0 declares that the parcel holds no file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        class ConfirmationDataCreator : Parcelable.Creator<ConfirmationDialogData> {
            override fun createFromParcel(parcel: Parcel) = ConfirmationDialogData(parcel)

            /**
             * Returns an array of the requested size filled with nulls, as Parcelable.Creator
             * requires.
             */
            override fun newArray(size: Int) = arrayOfNulls<ConfirmationDialogData?>(size)
        }

        companion object {
            @JvmField
            val CREATOR:  Parcelable.Creator<ConfirmationDialogData>  = ConfirmationDataCreator()
        }
    }

    // Declares separate callbacks for the positive and the negative outcome.
    interface ConfirmationListener {
        fun onConfirm()
        fun onCancel()
    }

}

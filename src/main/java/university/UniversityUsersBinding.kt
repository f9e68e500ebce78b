package university

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import gg.veldafen.android.R

/** View binding of fragment_university_users. */
class UniversityUsersBinding private constructor(private val rootView: View) : ViewBinding {
    val circle1: View = rootView.findViewById(R.id.circle1)
    val onBoardedUserImage1: ImageView = rootView.findViewById(R.id.onBoardedUserImage1)
    val onBoardedUserImage2: ImageView = rootView.findViewById(R.id.onBoardedUserImage2)
    val onBoardedUserImage3: ImageView = rootView.findViewById(R.id.onBoardedUserImage3)
    val onBoardedUserImage4: ImageView = rootView.findViewById(R.id.onBoardedUserImage4)
    val onBoardedUserImage5: ImageView = rootView.findViewById(R.id.onBoardedUserImage5)
    val textHeading1: TextView = rootView.findViewById(R.id.textHeading1)
    val textHeading2: TextView = rootView.findViewById(R.id.textHeading2)

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): UniversityUsersBinding =
            UniversityUsersBinding(inflater.inflate(R.layout.fragment_university_users, parent, attachToParent))
    }
}

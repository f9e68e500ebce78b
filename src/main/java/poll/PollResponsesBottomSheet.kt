package poll

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dravaro.network.data.poll.PollUserData
import gg.veldafen.android.R

/**
 * Shows who gave a given poll response. The header count is always the size of audienceList, not a
 * separate total. The list and title are kept in the arguments, so a sheet the framework re-creates
 * through the no-argument constructor still has them.
 */
class PollResponsesBottomSheet(): BottomSheetDialogFragment() {

    constructor(audienceList: List<PollUserData>, title: String) : this() {
        arguments = bundleOf("audienceList" to ArrayList(audienceList), "title" to title)
    }

    @Suppress("UNCHECKED_CAST")
    private val audienceList: List<PollUserData> get() = requireArguments().getSerializable("audienceList") as List<PollUserData>
    val title: String get() = requireArguments().getString("title")!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)

    }


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottomsheet_poll_responses, container, false)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val audiences = audienceList
        val adapter = PollUserAdapter(requireContext(), audiences)
        val list = view.findViewById<RecyclerView>(R.id.response_members)
        list.layoutManager =  LinearLayoutManager(requireContext())
        list.adapter = adapter
        // This id comes from a different R class. The inflated layout must still hold a TextView
        // with it, or findViewById returns null and setting text throws.
        view.findViewById<TextView>(com.razorpay.R.id.text).text = title
        // The size is passed as text, e.g. 3 respondents formats x_votes with "3".
        view.findViewById<TextView>(R.id.vote_count).text = getString(R.string.x_votes, audiences.size.toString())
    }

}

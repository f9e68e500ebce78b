/*
 * Shows an informational sheet about clubs, with a horizontal list of six fixed testimonials and a
 * dismiss button. onCreateDialog attaches SheetShowListener kind 0, so the sheet opens fully
 * expanded and skips its collapsed state. onViewCreated lays out the list, fills it, wires the
 * button and then scrolls the list sideways.
 */
package app.bottomsheet

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.tagging.ClickDispatcher
import app.testimonials.Testimonial
import app.testimonials.TestimonialAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import gg.veldafen.android.R

class ClubInfoSheet : BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // BottomSheetDialogFragment creates a BottomSheetDialog, which is what this cast expects;
        // SheetShowListener casts the shown dialog the same way.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.setOnShowListener(SheetShowListener(0))
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottomsheet_what_are_clubs, container, false)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list is horizontal and not reversed, so the first testimonial is on the left and the
        // rest scroll in sideways.
        requireView().findViewById<RecyclerView>(R.id.testimonial_rv).layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
        // Each entry holds a display name, a quote and a drawable resource; the list is rebuilt
        // each time the view is created.
        val testimonialList = listOf(
            Testimonial(
                "ArenaFox",
                "We host daily PubG scrims tournament on our Lumo Club.",
                R.drawable.testimonia_1
            ),
            Testimonial(
                "Pixel Nomad",
                "Live Chill Among US session with friends is now easy with Lumo",
                R.drawable.testimonia_2
            ),
            Testimonial(
                "Meera",
                "Had an AMA session at 2am in the night. It was amazing \uD83D\uDC69\uD83C\uDFA4 ",
                R.drawable.testimonia_3
            ),
            Testimonial(
                "Noah Plays",
                "My fans control my stream using Lumo stickers, chats & more ",
                R.drawable.testimonia_4
            ),
            Testimonial(
                "Sana",
                "Hosted a singing contest for my college club on Lumo",
                R.drawable.testimonia_5
            ),
            Testimonial(
                "JK Blaze",
                "Live Customs with fans is so much more fun now. OPPPP!!!\uD83D\uDD25\uD83D\uDD25",
                R.drawable.testimonia_6
            )
        )
        val adapter = TestimonialAdapter(testimonialList)

        requireView().findViewById<TextView>(R.id.got_it_tv)
            .setOnClickListener(ClickDispatcher(this, 13))
        requireView().findViewById<RecyclerView>(R.id.testimonial_rv).adapter = adapter
        // Runs after the adapter is set and scrolls 300 pixels to the right with animation, which
        // shows that the list continues sideways.
        requireView().findViewById<RecyclerView>(R.id.testimonial_rv).smoothScrollBy(300, 0);
    }


}

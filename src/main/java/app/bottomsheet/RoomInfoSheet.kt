/*
 * Hosts the room-info editor as a bottom sheet with a ViewPager2 of one or three pages, chosen
 * from a saved feature flag and whether the room has a club. The RoomInfo arrives serialized in
 * the arguments and is handed to every page. Tab taps and page swipes both go through
 * highlightTab, which reads three parallel lists of tab views filled at the end of onViewCreated.
 * As a Refreshable, the sheet closes when refresh is called.
 */
package app.bottomsheet

import com.pixplicity.easyprefs.library.Prefs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dravaro.network.data.roomdetails.RoomInfo
import gg.veldafen.android.R
import app.ui.fragments.AddOrEditRoomInfoFragment
import app.ui.fragments.AddRoomPaymentFragment
import app.ui.fragments.RegistrationFragment
import app.ui.fragments.Refreshable

class RoomInfoSheet: BottomSheetDialogFragment(), Refreshable {
    var roomInfo : RoomInfo? = null
    /**
     * highlighters, tabIcons and tabLabels hold one view per tab at the same index: 0 is basic
     * info, 1 is registration, 2 is payments.
     */
    val highlighters = mutableListOf<ImageView>()
    val tabIcons = mutableListOf<ImageView>()
    val tabLabels = mutableListOf<TextView>()
    var hasRegistration = false
    val roomInfoKey = "room_info"
    /**
     * Marks exactly one of the three tabs: its icon and highlighter are enabled and its label
     * selected, while the other two are cleared. Example: index 1 enables only the registration
     * views. Each list needs at least three entries.
     */
    fun highlightTab(index: Int) {
        for(i in 0 until 3) {
            if(i == index) {
                tabIcons[i].isEnabled = true
                highlighters[i].isEnabled = true
                tabLabels[i].isSelected = true
            } else {
                tabIcons[i].isEnabled = false
                highlighters[i].isEnabled = false
                tabLabels[i].isSelected = false
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.TurnipTransparentBottomSheetDialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Opens expanded, as the club's info sheet does, so each tab's controls are in reach.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.setOnShowListener(SheetShowListener(0))
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.bottomsheet_room_info_container, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }
    val viewCache = mutableMapOf<Int, View>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the arguments or the entry are missing, roomInfo stays null, which also makes
        // hasRegistration false.
        roomInfo = arguments?.getSerializable(roomInfoKey) as RoomInfo?
        // Registration and payment tabs need the feature flag and a club on the room
        val preferences = Prefs.getPreferences()
            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
        // Example: with the flag on but no club, this gives false, so only the info page is built.
        hasRegistration = preferences.getBoolean("FEATURE_REGISTRATION", false) && roomInfo?.club != null
        // Page order matches the tab indices used by highlightTab and by the click handlers below.
        val fragments = arrayListOf<Fragment>().apply {
            if(hasRegistration){
                val infoFragment = AddOrEditRoomInfoFragment(this@RoomInfoSheet)
                // Each page receives the same RoomInfo under this sheet's key, which every page reads.
                infoFragment.arguments = Bundle().apply { putSerializable(roomInfoKey, roomInfo) }
                add(infoFragment)
                val registrationFragment = RegistrationFragment(this@RoomInfoSheet)
                registrationFragment.arguments = Bundle().apply { putSerializable(roomInfoKey, roomInfo) }
                add(registrationFragment)
                val paymentFragment = AddRoomPaymentFragment(this@RoomInfoSheet)
                paymentFragment.arguments = Bundle().apply { putSerializable(roomInfoKey, roomInfo) }
                add(paymentFragment)
            } else {
                val infoFragment = AddOrEditRoomInfoFragment(this@RoomInfoSheet)
                infoFragment.arguments = Bundle().apply { putSerializable(roomInfoKey, roomInfo) }
                add(infoFragment)
            }
        }
        val adapter = FragmentListAdapter(this, fragments)
        (findCachedView(R.id.viewPager) as ViewPager2).adapter = adapter
        (findCachedView(R.id.viewPager) as ViewPager2).registerOnPageChangeCallback(
            object : ViewPager2.OnPageChangeCallback() {
                // Keeps the tab marks in step with swipes; positions outside 0 to 2 are ignored.
                override fun onPageSelected(position: Int) {
                    when (position) {
                        0 -> highlightTab(0)
                        1 -> highlightTab(1)
                        2 -> highlightTab(2)
                    }
                }
            })

        // Without registration only the basic info tab stays visible, matching the single page.
        if(hasRegistration){
            (findCachedView(R.id.registration) as ConstraintLayout).visibility = View.VISIBLE
            (findCachedView(R.id.payments) as ConstraintLayout).visibility = View.VISIBLE
        } else {
            (findCachedView(R.id.registration) as ConstraintLayout).visibility = View.GONE
            (findCachedView(R.id.payments) as ConstraintLayout).visibility = View.GONE
        }

        (findCachedView(R.id.basic_info) as ConstraintLayout).setOnClickListener {
            (findCachedView(R.id.viewPager) as ViewPager2).currentItem = 0
            // Tap handlers set the page and mark the tab directly, so the mark does not depend on
            // the page callback firing.
            highlightTab(0)
        }

        (findCachedView(R.id.registration) as ConstraintLayout).setOnClickListener {
            (findCachedView(R.id.viewPager) as ViewPager2).currentItem = 1
            highlightTab(1)
        }

        (findCachedView(R.id.payments) as ConstraintLayout).setOnClickListener {
            (findCachedView(R.id.viewPager) as ViewPager2).currentItem = 2
            highlightTab(2)
        }
        // Inserting at 0, 1 and 2 puts the newest views at the indices highlightTab reads. This
        // holds even if the lists still hold views from an earlier onViewCreated, since
        // onDestroyView does not clear them.
        highlighters.add(0, findCachedView(R.id.basic_info_highlighter) as ImageView)
        highlighters.add(1, findCachedView(R.id.registration_highlighter) as ImageView)
        highlighters.add(2, findCachedView(R.id.payments_highlighter) as ImageView)
        tabIcons.add(0, findCachedView(R.id.title_iv) as ImageView)
        tabIcons.add(1, findCachedView(R.id.registration_iv) as ImageView)
        tabIcons.add(2, findCachedView(R.id.payments_iv) as ImageView)
        tabLabels.add(0, findCachedView(R.id.basic_info_text) as TextView)
        tabLabels.add(1, findCachedView(R.id.registration_text) as TextView)
        tabLabels.add(2, findCachedView(R.id.payments_text) as TextView)
    }

    // Only views that were found are cached; misses are looked up again next time
    fun findCachedView(id : Int) : View? {
        viewCache[id]?.let { return it }
        val found = view?.findViewById<View>(id) ?: return null
        viewCache[id] = found
        return found
    }

    /**
     * Each page is built with this sheet as its Refreshable; a refresh here just closes the sheet.
     */
    override fun refresh() {
        dismiss()
    }

    /** The room-info details editor that the room info sheet's add/edit button opens (under that name). */
    companion object {
        const val ADD_POST_KEY = "add_post"
        const val TAG = "AddOrEditRoomInfoDetails"
        /**
         * Stores true under the given key only. No RoomInfo is added, so onViewCreated finds
         * roomInfo null and builds just the info page.
         */
        fun newInstance(key: String) = RoomInfoSheet().apply { arguments = Bundle().apply { putBoolean(key, true) } }
    }

}

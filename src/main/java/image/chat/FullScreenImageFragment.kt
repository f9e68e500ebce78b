/*
 * Shows chat images full screen in a dialog with a swipeable ViewPager, and asks a registered
 * ChatListener to subscribe for whichever image is on screen. Callers set images and
 * currentPosition before the view is created. onViewCreated builds the pager adapter, fills it
 * from the "image_url", "club_id" and "room_id" arguments, jumps to currentPosition, and then
 * sends a subscription request for that image and again on each page selection. onStart stretches
 * the dialog window to the full screen with a black status bar.
 */
package image.chat

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager
import app.listeners3.ClickDispatcher
import app.registry.ServiceRegistry
import chat.events.ChatListener
import com.google.firebase.messaging.RoomMultiCallback
import gg.veldafen.android.R
import gg.veldafen.realtime.firebaseDatabase.data.ImageChatMessageData

class FullScreenImageFragment : DialogFragment() {

    /*current pos*/
    var currentPosition: Int = 0
    /**
     * Must be non-null by onViewCreated, where it is force-unwrapped; the pushKey for each
     * subscription request is read from this list by pager position.
     */
    var images: List<ImageChatMessageData>? = null
    var rootView: View? = null
    /**
     * Emptied in onDestroyView so entries do not outlive the view.
     */
    val itemCache = linkedMapOf<Any, Any>()

    /**
     * One instance per fragment, handed to every subscription request.
     */
    private val listener = RoomMultiCallback(this, 1)

    companion object {
        const val INITIAL_INDEX = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the returned view is attached by the fragment machinery,
        // not by this call.
        rootView = inflater.inflate(
            R.layout.fragment_full_screen_image_preivew_scrollable,
            container,
            false
        )
        // Runs after rootView is assigned, because the back icon is looked up through it.
        initView()
        return rootView
    }

    private fun initView() {
        rootView?.apply {
            findViewById<ImageView>(R.id.back_icon)?.setOnClickListener(
                ClickDispatcher(
                    this@FullScreenImageFragment,
                    23
                )
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        itemCache.clear()
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart, once the dialog and its window exist, so the full-screen size replaces
        // the dialog's default size.
        dialog?.window?.let {
            it.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        dialog?.window?.let { it.statusBarColor = Color.BLACK }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws NullPointerException if images was never set.
        val adapter = FullScreenImagePagerAdapter(requireContext(), images!!)
        view.findViewById<ViewPager>(R.id.imageViewPager).adapter = adapter
        // The pager shows this argument list, not the images field; a missing "image_url" argument
        // throws here.
        val imageList = arguments?.getParcelableArrayList<ImageChatMessageData>("image_url")!!
        val clubId = arguments?.getString("club_id", "")
        val roomId = arguments?.getString("room_id", "")
        adapter.clubId = clubId
        adapter.roomId = roomId
        adapter.images = imageList
        // notify the pager and its observers about the new data
        adapter.notifyDataSetChanged()
        // Applied after notifyDataSetChanged so the pager already knows the page count when it
        // moves to currentPosition.
        view.findViewById<ViewPager>(R.id.imageViewPager).currentItem =
            currentPosition

        // The page-change listener is added only afterwards, so the first page never reaches
        // onPageSelected and is subscribed here instead.
        ServiceRegistry.getService(ChatListener::class.java)?.let { listener ->
            listener.onSubscriptionRequest(
                arguments?.getString("room_id", ""),
                arguments?.getString("club_id", ""),
                images?.let { it[currentPosition]?.pushKey },
                this@FullScreenImageFragment.listener
            )
        }
        view.findViewById<ViewPager>(R.id.imageViewPager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // The images field must be at least as long as the pager's list, or indexing by the
            // selected position throws.
            override fun onPageSelected(position: Int) {
                ServiceRegistry.getService(ChatListener::class.java)?.let { listener ->
                    listener.onSubscriptionRequest(
                        arguments?.getString("room_id", ""),
                        arguments?.getString("club_id", ""),
                        images?.let { it[position]?.pushKey },
                        this@FullScreenImageFragment.listener
                    )
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

    }

}

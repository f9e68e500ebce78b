/*
 * Typed getters for the rooms list screen's views. Each read runs findViewById under
 * requireView(), so nothing is cached and every read throws IllegalStateException while the
 * fragment has no view.
 */
package kotlinx.android.synthetic.main.fragment_rooms_list

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import gg.veldafen.android.R

// The views of fragment_rooms_list.xml that the screen's code reads, looked up in the fragment's view.
val Fragment.roomList: RecyclerView get() = requireView().findViewById(R.id.roomList)
val Fragment.clubList: RecyclerView get() = requireView().findViewById(R.id.clubList)
/**
 * Most views are plain View, which is enough for visibility and click handling.
 */
val Fragment.room_announcement: View get() = requireView().findViewById(R.id.room_announcement)
val Fragment.login_signup_view: View get() = requireView().findViewById(R.id.login_signup_view)
val Fragment.what_are_clubs: View get() = requireView().findViewById(R.id.what_are_clubs)
val Fragment.login_signup_bottom_view: View get() = requireView().findViewById(R.id.login_signup_bottom_view)
/**
 * Typed as FloatingActionButton, so show, hide and the other button methods are available without
 * a cast.
 */
val Fragment.create_fab: FloatingActionButton get() = requireView().findViewById(R.id.create_fab)
val Fragment.create_fab_option: View get() = requireView().findViewById(R.id.create_fab_option)
/**
 * fab_overlay is an ImageView here but a plain View in the club details binding.
 */
val Fragment.fab_overlay: ImageView get() = requireView().findViewById(R.id.fab_overlay)
val Fragment.tvSignupButton: View get() = requireView().findViewById(R.id.tvSignupButton)
val Fragment.ivProfile: ImageView get() = requireView().findViewById(R.id.ivProfile)
val Fragment.try_again_btn: View get() = requireView().findViewById(R.id.try_again_btn)
val Fragment.claim_my_club_view: View get() = requireView().findViewById(R.id.claim_my_club_view)
val Fragment.what_are_club_view: View get() = requireView().findViewById(R.id.what_are_club_view)
val Fragment.login_tv: View get() = requireView().findViewById(R.id.login_tv)
/**
 * SwipeRefreshLayout gives callers the refresh listener and the isRefreshing flag.
 */
val Fragment.room_list_swipe_container: SwipeRefreshLayout get() = requireView().findViewById(R.id.room_list_swipe_container)

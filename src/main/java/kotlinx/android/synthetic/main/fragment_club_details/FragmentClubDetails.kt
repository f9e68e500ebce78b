/*
 * Typed getters for ClubDetailsFragment's views, each searching requireView() by id again on every
 * read with no caching, so code that touches one view many times may hold it in a local.
 * requireView() throws IllegalStateException before the view is created and after it is destroyed,
 * so reads from callbacks that outlive the view fail there. A missing id or a view of another
 * class also fails at the read.
 */
package kotlinx.android.synthetic.main.fragment_club_details

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.dravaro.ui.widget.bannerView.TurnipBannerView
import gg.veldafen.android.R

// The views of fragment_club_details.xml that ClubDetailsFragment reads, looked up in the fragment's view.
val Fragment.loading_view_2: View get() = requireView().findViewById(R.id.loading_view_2)
val Fragment.greduation_info_tv: TextView get() = requireView().findViewById(R.id.greduation_info_tv)
val Fragment.greduation_info_iv: ImageView get() = requireView().findViewById(R.id.greduation_info_iv)
val Fragment.addInterestContainer: View get() = requireView().findViewById(R.id.addInterestContainer)
/**
 * back_icon is an ImageView here but a plain View in the room registration binding; the imported
 * package decides which type a caller gets.
 */
val Fragment.back_icon: ImageView get() = requireView().findViewById(R.id.back_icon)
val Fragment.addNewRoomToClub: View get() = requireView().findViewById(R.id.addNewRoomToClub)
/**
 * fab_overlay and create_fab_option also exist in the rooms list binding, where fab_overlay is an
 * ImageView.
 */
val Fragment.fab_overlay: View get() = requireView().findViewById(R.id.fab_overlay)
val Fragment.ivAddNewRoom: ImageView get() = requireView().findViewById(R.id.ivAddNewRoom)
val Fragment.tvAddNewRoom: TextView get() = requireView().findViewById(R.id.tvAddNewRoom)
val Fragment.create_fab_option: View get() = requireView().findViewById(R.id.create_fab_option)
val Fragment.createZapFAB: View get() = requireView().findViewById(R.id.createZapFAB)
val Fragment.empty_ghost_view_cta: View get() = requireView().findViewById(R.id.empty_ghost_view_cta)
val Fragment.setting: ImageView get() = requireView().findViewById(R.id.setting)
val Fragment.share_room: ImageView get() = requireView().findViewById(R.id.share_room)
val Fragment.notification_iv: ImageView get() = requireView().findViewById(R.id.notification_iv)
val Fragment.bestie_iv: ImageView get() = requireView().findViewById(R.id.bestie_iv)
val Fragment.edit_details_btn: View get() = requireView().findViewById(R.id.edit_details_btn)
val Fragment.follow_state_button: TextView get() = requireView().findViewById(R.id.follow_state_button)
val Fragment.clubImage: ImageView get() = requireView().findViewById(R.id.clubImage)
/**
 * Typed to the banner widget class, so its own methods are reachable without a cast.
 */
val Fragment.iv_club_cover: TurnipBannerView get() = requireView().findViewById(R.id.iv_club_cover)
val Fragment.zapsListTitle: TextView get() = requireView().findViewById(R.id.zapsListTitle)
val Fragment.roomsListTitle: TextView get() = requireView().findViewById(R.id.roomsListTitle)
val Fragment.sneakPeakTitle: TextView get() = requireView().findViewById(R.id.sneakPeakTitle)
val Fragment.leaderboardTitle: TextView get() = requireView().findViewById(R.id.leaderboardTitle)
/**
 * ViewPager2 gives callers its adapter and current page directly.
 */
val Fragment.clubViewPager: ViewPager2 get() = requireView().findViewById(R.id.clubViewPager)
val Fragment.link_button: View get() = requireView().findViewById(R.id.link_button)
val Fragment.link_youtube_action: View get() = requireView().findViewById(R.id.link_youtube_action)
val Fragment.linkingProgressBar: View get() = requireView().findViewById(R.id.linkingProgressBar)

/*
 * Feeds a ViewPager2 with five pages, each a fragment built on first request and then cached in
 * its Lazy, so a position always maps to one instance. TabName values mirror the positions, and
 * refreshFeedForTab reaches into the two feed pages directly.
 */
package gg.veldafen.android.ui.home

import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import gg.veldafen.streamer.StreamerNavHostFragment
import app.zap3.FeedType
import app.zap3.RoomContainerFragment
import app.zap3.StartDestination
import app.zap3.ZapContainerFragment

class HomeActivityAdapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {

  val zapFriendFeedFragment = lazy {
    ZapContainerFragment(FeedType.HOME, StartDestination.DEFAULT)
  }
  private val zapExploreFeedFragment = lazy {
    ZapContainerFragment(FeedType.EXPLORE, StartDestination.DEFAULT)
  }
  private val notificationFragment = lazy {
    ZapContainerFragment(null, StartDestination.NOTIFICATION)
  }
  val roomFragment = lazy { RoomContainerFragment() }
  private val streamingFragment = lazy { StreamerNavHostFragment() }

  /**
   * Must equal the TabName entry count and the number of createFragment branches.
   */
  private val pageCount = 5

  @Keep
  enum class TabName(val value: Int) {
    ZAP_FRIEND_FEED(0),
    ZAP_EXPLORE_FEED(1),
    NOTIFICATION(2),
    ROOM(3),
    STREAMING(4);

    companion object
  }

  /**
   * Other tabs are ignored; reading value creates the feed fragment if the pager has not yet asked
   * for it.
   */
  fun refreshFeedForTab(tab: TabName) {
    if (tab == TabName.ZAP_FRIEND_FEED) {
      zapFriendFeedFragment.value.refreshZapList(true)
    } else if (tab == TabName.ZAP_EXPLORE_FEED) {
      zapExploreFeedFragment.value.refreshZapList(false)
    }
  }

  override fun getItemCount(): Int = pageCount

  /**
   * Any position beyond 4 falls back to the streaming page.
   */
  override fun createFragment(position: Int): Fragment = when (position) {
    0 -> zapFriendFeedFragment.value
    1 -> zapExploreFeedFragment.value
    2 -> notificationFragment.value
    3 -> roomFragment.value
    4 -> streamingFragment.value
    else -> streamingFragment.value
  }
}

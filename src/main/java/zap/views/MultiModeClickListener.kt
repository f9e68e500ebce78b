/*
 * One click listener serves two kinds of owner, chosen by flag. With 0, owner is a
 * ZapBackPagerAdapter and the current page's zap is shared. Any other flag treats owner as a
 * GameSelectHolder and selects a game.
 */
package zap.views

import android.util.Log
import android.view.View
import app.analytics3.AnalyticsApiImpl
import app.analytics3.Property
import app.streamstart.GameSelectHolder
import com.dravaro.ui.zap.widgets.TurnipBrirarioZapView.ZapBackPagerAdapter

class MultiModeClickListener(private val position: Int, private val flag: Int, private val owner: Any) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when (flag) {
            0 -> {
                // The cast throws if owner is not this type, so flag must match the owner passed
                // in.
                val adapter = owner as ZapBackPagerAdapter
                val share = adapter.zapShareListener
                share?.let {
                    // Only position 0 acts, and it uses the pager's current item rather than
                    // position.
                    if (position == 0) share.onItemAction(
                        adapter.viewPager.getCurrentItem(),
                        adapter.zapList[adapter.viewPager.getCurrentItem()]
                    )
                }
            }
            else -> {
                val holder = owner as GameSelectHolder
                // Here position indexes holder.games, and the game's title must not be null or the
                // !! throws.
                holder.onGameSelected(holder.games.get(position))
                // Analytics
                val property =
                    Property("game", holder.games.get(position).title!!)
                Log.e("AnalyticsApiImpl ", "track - Select Game (More-games)  $property")
                AnalyticsApiImpl.trackWithProperty(
                    holder.context,
                    "Select Game (More-games)",
                    property
                )
            }
        }
    }
}

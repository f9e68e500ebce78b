package app.profile2

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/** The two profile tabs (streaming accounts, payments) are the pager's own child views in the layout. */
class ProfileTabAdapter : PagerAdapter() {
    override fun getCount(): Int = 2

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any = container.getChildAt(position)

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {}
}

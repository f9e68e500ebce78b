/*
 * Filters the cover adapter by tab. The selected tab's category label is used as a key into
 * validOverlays, and the matching list replaces the adapter items.
 */
package app.creator.overlay

import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.example.turnip_media_creator.data.CustomZapAsset
import gg.veldafen.android.R
import java.io.File

internal class CategoryTabListener(private val owner: CoverSelectionFragment) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab?) {
        // Returns without any change when the tab has no view or no category text view.
        val tabView = tab?.view ?: return
        val categoryText = tabView.findViewById<TextView>(R.id.category) ?: return
        val selectedCategory = categoryText.text.toString()
        val filteredList = owner.adapter?.validOverlays?.get(selectedCategory)
            ?: ArrayList<Pair<CustomZapAsset, File>>()
        owner.adapter?.items = filteredList
        owner.adapter?.notifyDataSetChanged()
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {}

    override fun onTabReselected(tab: TabLayout.Tab?) {}
}

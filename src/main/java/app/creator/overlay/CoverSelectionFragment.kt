/*
 * Builds, once per fragment instance, a map from category name to downloaded cover overlays. It
 * does this by matching each non-text-cover asset in AppState against files in the app's external
 * DCIM directory. onViewCreated turns that map into one tab per category ("All" first, then the
 * known categories in OverlayCategoryComparator order that have items) and a two-column grid fed
 * by CoverAdapter. A category requested through selectCategory before the binding exists is kept
 * in selectedCategory and replayed at the end of onViewCreated, after the tabs are built. Tab and
 * item clicks are handed to CategoryTabListener and PairSelectionListener, each holding this
 * fragment.
 */
package app.creator.overlay

import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.example.turnip_media_creator.databinding.CategoryTabsBinding
import app.observers.ActionClickListener
import app.util3.AnalyticsTracker
import appupdate.AppState
import com.example.turnip_media_creator.data.CustomZapAsset
import gg.veldafen.android.R
import java.io.File

class CoverSelectionFragment : Fragment() {
    val pendingItems = LinkedHashMap<Any, Any>()
    var adapter: CoverAdapter? = null
    /**
     * Insertion order is the display order: "All" first, then categories in the order assets first
     * mention them.
     */
    val overlaysByCategory = LinkedHashMap<String, MutableList<Pair<CustomZapAsset, File>>>()
    private var selectedCategory: String? = null
    private var layoutManager: StaggeredGridLayoutManager? = null

    lateinit var mBinding: CategoryTabsBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_cover_background, container, false)
        return mBinding.root
    }

    fun selectCategory(category: String) {
        var pendingCategory: String? = category
        if (::mBinding.isInitialized) {
            // The index is taken from the same sort and filter used to build the tabs. Because
            // "All" is in front, index + 1 is the tab position. For example, with the filtered
            // list [A, B] and category B, index 1 selects tab 2. An unknown category gives -1,
            // which selects tab 0, "All". If overlayCategories is null, nothing is selected.
            AppState.overlayCategories?.let { categories ->
                val index = categories
                    .sortedWith(OverlayCategoryComparator())
                    .filter { overlaysByCategory.containsKey(it.name) }
                    .indexOfFirst { it.name == category }
                // The first tab is always "All"
                mBinding.categoryTabs.selectTab(mBinding.categoryTabs.getTabAt(index + 1), true)
            }
            // The request is dropped once the binding exists, even if no tab could be selected.
            pendingCategory = null
        }
        // Without a view the category is kept until onViewCreated
        selectedCategory = pendingCategory
    }

    override fun onDestroyView() {
        super.onDestroyView()
        pendingItems.clear()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clearing first means a repeated onCreate rebuilds the map instead of appending
        // duplicates.
        overlaysByCategory.clear()
        val files =
            File(requireContext().getExternalFilesDir(Environment.DIRECTORY_DCIM)!!.path).listFiles()
        val allList = ArrayList<Pair<CustomZapAsset, File>>()
        AppState.customZapAssets?.forEach { asset ->
            if (asset.textCover != true && files != null) {
                // A downloaded overlay file is named after the asset's tag
                val file = files.firstOrNull { it.name.split(".")[0] == asset.tag }
                // Only the part of the name before the first dot is compared, so "abc.png" matches
                // the tag "abc". The first matching file wins.
                if (file != null) {
                    allList.add(asset to file)
                }
            }
        }
        // When any asset matched, "All" is inserted first, so the LinkedHashMap iterates it first
        // and the adapter's first value is this list.
        if (allList.isNotEmpty()) overlaysByCategory["All"] = allList
        // Each matched asset is also added to the list of every category it names, so an asset
        // with two categories appears under both tabs.
        allList.forEach { pair: Pair<CustomZapAsset, File> ->
            pair.first.categories?.forEach { category ->
                val categoryList = overlaysByCategory[category] ?: ArrayList()
                categoryList.add(pair)
                overlaysByCategory[category] = categoryList
            }
        }
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker(requireContext()).trackPageView("covers_creation_page",)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBinding.closeButton.setOnClickListener(
            ActionClickListener(this, 2)
        )

        if (mBinding.textBgSelectionRv.layoutManager == null) {
            // Two columns, scrolling vertically. This is set only when the RecyclerView has no
            // layout manager yet.
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            mBinding.textBgSelectionRv.layoutManager = layoutManager
            mBinding.textBgSelectionRv.setHasFixedSize(true)
        }

        val keys = overlaysByCategory.keys
        // Keys are empty only when no asset matched a file, so the tab bar is hidden.
        if (keys.isEmpty()) {
            mBinding.categoryTabs.visibility = View.GONE
        } else {
            // Tab names follow the same ordering as selectCategory's index lookup. That order must
            // stay in sync, or tab selection by index lands on the wrong tab.
            val tabNames = mutableListOf(("All"))
            AppState.overlayCategories
                ?.sortedWith(OverlayCategoryComparator())
                ?.filter { keys.contains(it.name) }
                ?.forEach { category -> tabNames.add(category.name!!) }

            tabNames.forEach { categoryTitle ->
                with(mBinding) {
                    val tabView = layoutInflater.inflate(R.layout.item_categoty_tab, null)
                    tabView.findViewById<TextView>(R.id.category).text = categoryTitle
                    val tab = categoryTabs.newTab().setCustomView(tabView)
                    // Only the first tab added, "All", is selected on creation.
                    categoryTabs.addTab(tab, categoryTabs.tabCount == 0)
                }
            }
        }

        // The listener is attached after the tabs are added, so the initial "All" selection does
        // not reach it.
        mBinding.categoryTabs.addOnTabSelectedListener(CategoryTabListener(this))
        // With no overlays no adapter is created, and the grid stays empty.
        if (overlaysByCategory.isEmpty()) {
            Toast.makeText(requireContext(), "No Covers Available", Toast.LENGTH_SHORT).show()
        } else {
            adapter = CoverAdapter(
                requireContext(),
                overlaysByCategory,
                PairSelectionListener(this)
            )

            mBinding.textBgSelectionRv.layoutManager = layoutManager
            mBinding.textBgSelectionRv.adapter = adapter
        }

        // Replays a category requested before the view existed. By now the binding is set, so the
        // request is applied and then cleared.
        selectedCategory?.let { selectCategory(it) }
    }
}

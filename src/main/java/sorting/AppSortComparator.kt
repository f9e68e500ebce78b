package sorting

import installed.AppInfo

/**
 * Orders installed apps by label, for the all-apps list of the more-games sheet
 * (clicks2.ClickDispatcher 21). kind is the merged comparator's case number the caller passes (3).
 */
class AppSortComparator(private val kind: Int) : Comparator<AppInfo> {
    override fun compare(o1: AppInfo, o2: AppInfo): Int = o1.name.compareTo(o2.name)
}

package apps

/** An app entry under its key; SortComparator kind 1 orders these by key (a null key throws there). */
class AppInfo(val key: String?)

package sorting

/** An entry ranked by its score; SortComparator kind 0 orders these ascending by score. */
interface ScoredItem {
    val score: Int
}

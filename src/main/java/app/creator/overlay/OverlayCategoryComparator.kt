package app.creator.overlay

import com.example.turnip_media_creator.data.OverlayCategory

/**
 * Orders cover categories by priority, lowest first.
 */
class OverlayCategoryComparator : Comparator<OverlayCategory> {
    override fun compare(first: OverlayCategory, second: OverlayCategory): Int =
        first.priority.compareTo(second.priority)
}
